/*
 * Sets the status bar color and the icon tone from a composable.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun SetStatusBarColor(darkIcons: Boolean, color: Color = Color.Transparent) {
    val systemUiController = rememberSystemUiController()

    // SideEffect runs after each successful recomposition, so the bar keeps up with new arguments.
    // Without a color argument, the bar is transparent.
    SideEffect {
        systemUiController.setStatusBarColor(color = color, darkIcons = darkIcons)
    }
}
