/*
 * Sorts the configuration's screen width and height in dp into Compact, Medium or Expanded, then
 * turns the width class into a fraction of the screen width. Both functions read
 * LocalConfiguration, so they must run inside composition.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

object WindowUtils {

    @Composable
    fun getWindowSizeInfo(): WindowSizeInfo {
        val configuration = LocalConfiguration.current

        val screenWidth = configuration.screenWidthDp
        val screenHeight = configuration.screenHeightDp
        return WindowSizeInfo(
            widthSize = screenWidth.dp, heightSize = screenHeight.dp,
            widthInfo = when {
                screenWidth < 600 -> WindowType.Compact
                // For example, 700 dp is Medium, and exactly 600 dp is Medium too.
                screenWidth < 840 -> WindowType.Medium
                else -> WindowType.Expanded
            },
            heightInfo = when {
                // Height uses its own bounds of 480 and 900 dp.
                screenHeight < 480 -> WindowType.Compact
                screenHeight < 900 -> WindowType.Medium
                else -> WindowType.Expanded
            }
        )
    }

    @Composable
    fun getWidthRatio(): Float {
        return when (getWindowSizeInfo().widthInfo) {
            WindowType.Compact -> 0.87f
            WindowType.Medium -> 0.78f
            WindowType.Expanded -> 0.60f
        }
    }
}
