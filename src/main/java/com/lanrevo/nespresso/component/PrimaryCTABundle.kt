package com.lanrevo.nespresso.component

import com.lanrevo.nespresso.atom.NNIconImage

/**
 * Primary CTA description, to be used on TopAppBar
 */
data class PrimaryCTABundle(
    val text: String,
    val type: NNButtonType = NNButtonType.SECONDARY,
    val initialState: NNButtonState = NNButtonState.DEFAULT,
    val iconImage: NNIconImage? = null,
    val iconContentDescription: String? = null,
    val onClickAction: () -> Unit,
)
