/*
 * Sorts the window width into WindowType buckets and derives layout values from that. Every
 * function reads LocalDensity or the current window size, so each must run inside composition.
 * getWindowSizeInfo converts the pixel size to dp and classifies the width twice, with different
 * breakpoints. getWidthRatio uses the first of these classifications to pick a ratio.
 */
package com.lanrevo.nespresso.util

import androidx.compose.material3.adaptive.currentWindowSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

object WindowUtils {
    @Composable
    fun dpToPx(dp: Dp): Float {
        // Multiplies by the current density, e.g. 10.dp at density 2.0 gives 20f.
        return with(LocalDensity.current) { dp.toPx() }
    }

    @Composable
    fun getWidthRatio(typeRatio: Array<Pair<WindowType, Float>>): Float{
        val windowInfo = getWindowSizeInfo()
        val windowType = windowInfo.widthInfo
        return when(windowType){
            // toMap keeps the last pair for a duplicated type. A type with no pair falls back to
            // its default, e.g. Compact gives 0.87f.
            WindowType.Compact -> typeRatio.toMap()[windowType] ?: 0.87f
            WindowType.Medium -> typeRatio.toMap()[windowType] ?: 0.78f
            WindowType.Expanded -> typeRatio.toMap()[windowType] ?: 0.60f
        }
    }

    @Composable
    fun getWindowSizeInfo(): WindowSizeInfo{
        val localWindowSize = currentWindowSize()
        val windowSize = with(LocalDensity.current) {
            localWindowSize.toSize().toDpSize()
        }

        val widthWindowType = when {
            windowSize.width < 600.dp -> WindowType.Compact
            windowSize.width < 840.dp -> WindowType.Medium
            else -> WindowType.Expanded
        }

        // The grid breakpoints differ from the width ones: 500dp is Compact by width but Medium
        // here.
        val gridWindowType = when {
            windowSize.width < 480.dp -> WindowType.Compact
            windowSize.width < 900.dp -> WindowType.Medium
            else -> WindowType.Expanded
        }


        return WindowSizeInfo(windowSize.width,windowSize.height,widthWindowType, gridWindowType)
    }
}
