package com.lanrevo.nespresso.component

/** Test tags of the parts of [NNTextInput], [NNTextArea], [NNTextInputSearch] and [NNSelectField]. */
data class TextInputTestTags(
    val inputField: String = "TextInput_inputField",
    val label: String = "TextInput_label",
    val helperMessage: String = "TextInput_helperMessage",
    val trailingIcon: String = "TextInput_trailingIcon",
    val clearIcon: String = "TextInput_clearIcon",
    val clearIconDisabled: String = "TextInput_clearIconDisabled",
    val showPasswordIcon: String = "TextInput_showPasswordIcon",
    val errorIcon: String = "TextInput_errorIcon",
    val validIcon: String = "TextInput_validIcon",
    val searchIcon: String = "TextInput_searchIcon",
    val progressIndicator: String = "TextInput_progressIndicator",
)

/** Test tags of the parts of [NNInputField]. */
data class NNInputFieldTestTags(
    val inputField: String = "InputField_inputField",
    val label: String = "InputField_label",
    val placeholder: String = "InputField_placeholder",
    val helperMessage: String = "InputField_helperMessage",
    val clearIcon: String = "InputField_clearIcon",
    val showPasswordIcon: String = "InputField_showPasswordIcon",
)
