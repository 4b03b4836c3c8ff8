/*
 * Immutable group of four non-null Boolean flags configuring the mini cart.
 */
package com.lanrevo.nespresso.model.store

data class MiniCartSettings(
    val enabled: Boolean,
    val showItemCount: Boolean,
    val showTotalPrice: Boolean,
    val ecapiCartSplitEnabled: Boolean
)
