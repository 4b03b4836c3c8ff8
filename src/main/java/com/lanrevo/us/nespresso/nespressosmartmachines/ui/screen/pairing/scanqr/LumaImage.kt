/*
 * Pairs raw image bytes with their width and height.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

/**
 * Data-class equality compares the ByteArray by reference, not by content.
 */
internal data class LumaImage(
    val bytes: ByteArray,
    val width: Int,
    val height: Int,
)
