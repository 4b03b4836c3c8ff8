/*
 * Test tag strings for a dropdown's parts, each defaulting to a fixed name.
 */
package com.lanrevo.nespresso.util

data class NNDropDownTestTags(
    val inputField: String = "NNDropDown_textField",
    val label: String = "NNDropDown_label",
    val helperMessage: String = "NNDropDown_helperMessage",
    val trailingIcon: String = "NNDropDown_clearIcon",
)
