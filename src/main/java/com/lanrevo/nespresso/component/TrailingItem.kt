/*
 * Models trailing content as a sealed set of three variants, so a when over TrailingItem needs no
 * else branch.
 */
package com.lanrevo.nespresso.component

sealed interface TrailingItem {
    data class IconButtonItem(
        val icon: IconButton,
        val state: IconButtonState = IconButtonState.DEFAULT,
        val type: IconButtonType = IconButtonType.DEFAULT,
        val size: IconButtonSize = IconButtonSize.MEDIUM,
        val onClick: () -> Unit
    ): TrailingItem

    data class GhostButtonItem(
        val text: String,
        val state: State = State.DEFAULT,
        val onClick: () -> Unit
    ): TrailingItem

    /**
     * The only variant with no onClick callback.
     */
    data class PriceItem(
        val text: String,
        val type: PriceType = PriceType.TOTAL
    ): TrailingItem
}
