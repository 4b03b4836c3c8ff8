/*
 * Groups default tag strings for a quantity selector's buttons, icons and labels. As a data class,
 * any one tag can be overridden through named arguments or copy.
 */
package com.lanrevo.nespresso.component

data class NNQuantitySelectorTags(
    val incrementButtonFullTag: String = "QS_increment_button_full",
    val incrementButtonSplitTag: String = "QS_increment_button_split",
    val decrementButtonSplitTag: String = "QS_decrement_button_split",
    val removeButtonTag: String = "QS_remove_button",
    val incrementIconTag: String = "QS_increment_icon",
    val decrementIconTag: String = "QS_decrement_icon",
    val quantityLabelTag: String = "QS_quantity_label",
    val disabledLabelTag: String = "QS_disabled_label",
)
