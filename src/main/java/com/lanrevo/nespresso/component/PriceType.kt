package com.lanrevo.nespresso.component

/**
 * PriceType to be used with Price component.
 */
enum class PriceType {
    /**
     * Display full price with eventual strikethrough offer.
     */
    TOTAL,
    /**
     * Display only "Free" if no amount, otherwise display amount and "Free" on second line.
     */
    FREE
}
