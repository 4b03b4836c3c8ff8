package com.lanrevo.nespresso.component

/**
 * Secondary CTA description, to be used on BottomBar
 */
data class SecondaryCTABundle(
    val text: String,
    val state: State = State.DEFAULT,
    val onClickAction: () -> Unit,
)
