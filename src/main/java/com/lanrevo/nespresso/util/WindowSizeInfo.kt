/*
 * Pairs a window's measured width and height in Dp with their size classes.
 */
package com.lanrevo.nespresso.util

import androidx.compose.ui.unit.Dp

data class WindowSizeInfo(
    val widthSize: Dp,
    val heightSize: Dp,
    val widthInfo: WindowType,
    val heightInfo: WindowType
)
