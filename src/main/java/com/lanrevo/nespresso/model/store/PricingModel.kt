/*
 * Two fixed pricing options; their ordinals follow declaration order, PRODUCT first.
 */
package com.lanrevo.nespresso.model.store

enum class PricingModel{
    PRODUCT,
    SLEEVE
}
