/*
 * Holds the screen's width and height in dp, each with its size class.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.ui.unit.Dp

data class WindowSizeInfo(val widthSize: Dp, val heightSize: Dp, val widthInfo: WindowType, val heightInfo: WindowType)
