package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import com.lanrevo.nespresso.component.NNBannerType

/**
 * Inline banner settings: visibility, NNBannerType, optional title and description, and a milk
 * warning flag. The defaults give a hidden Information banner with no text.
 */
data class InlineBannerState(
    val isVisible: Boolean = false,
    val type: NNBannerType = NNBannerType.Information,
    val title: String? = null,
    val description: String? = null,
    val isMilkWarning: Boolean = false
)
