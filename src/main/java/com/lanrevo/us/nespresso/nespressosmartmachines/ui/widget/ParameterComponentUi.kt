package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import com.lanrevo.nespresso.token.NNColor

/** The machine status badge of the home card: its text, tint, alpha and text colour, in that order. */
data class ParameterComponentUi(
    val text: String,
    val color: NNColor,
    val alpha: Float,
    val textColor: NNColor,
)
