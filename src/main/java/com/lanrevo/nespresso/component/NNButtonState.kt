package com.lanrevo.nespresso.component

/**
 * Enumerates the different [NNButton] states
 * @param naming the naming of the state
 */
enum class NNButtonState(override val naming: String) : Namable {
    /**
     * Each naming value is exposed through Namable, so renaming one changes that string for all
     * users.
     */
    DEFAULT("Default"),
    PRESSED("Pressed"),
    LOADING("Loading"),
    DISABLED("Disabled")
}
