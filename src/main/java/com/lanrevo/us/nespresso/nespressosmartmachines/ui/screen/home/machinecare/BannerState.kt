package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

/**
 * The banners of a machine care option screen (descaling kit, container, steam wand cleaning) and
 * their texts; none shows by default.
 */
data class BannerState(
    val isDescaling: Boolean = false,
    val isContainer: Boolean = false,
    val isCleaningSW: Boolean = false,
    val kitDescription: String = "",
    val containerDescription: String = ""
)
