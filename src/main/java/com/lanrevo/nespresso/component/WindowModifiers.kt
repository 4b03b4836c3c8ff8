package com.lanrevo.nespresso.component

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.WindowType
import com.lanrevo.nespresso.util.WindowUtils

/**
 * On an expanded (wide) window, keeps an end-aligned element clear of the edge with extra end
 * padding; on other windows the modifier is unchanged.
 */
@Composable
fun Modifier.expandedWindowSizeEndModifier(): Modifier =
    if (WindowUtils.getWindowSizeInfo().widthInfo == WindowType.Expanded) padding(end = NNSpacings.spacing07.value) else this
