package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

/**
 * Size classes for one screen dimension; width and height are bucketed with different thresholds.
 */
sealed class WindowType {
    /**
     * Compact: mobile device width portrait size
     * Medium: mobile device width landscape size or tablet width portrait size
     * Expanded: tablet width landscape size
     *
     */
    data object Compact : WindowType()

    data object Medium : WindowType()

    data object Expanded : WindowType()
}
