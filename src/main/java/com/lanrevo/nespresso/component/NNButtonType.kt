package com.lanrevo.nespresso.component

/**
 * Enumerates the different [NNButton] types
 * @param naming the naming of the customization
 */
enum class NNButtonType(override val naming: String) : Namable {
    /**
     * The naming strings come from Namable, so editing one changes the exposed name for that type.
     */
    PRIMARY("Primary"),
    SECONDARY("Secondary"),
    OUTLINE("Outline"),
    ALERT("Alert")
}
