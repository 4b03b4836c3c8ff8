/*
 * Draws a rounded linear progress bar whose fill animates toward the latest progress value. A
 * remembered target starts at initialProgress, an effect moves it to progress, and
 * animateFloatAsState eases the drawn value over duration milliseconds.
 */
package com.lanrevo.nespresso.util

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap

import com.lanrevo.nespresso.token.NNColor

@Composable
fun NNLinearProgressIndicator(
    modifier: Modifier = Modifier,
    progressIndicatorHeight: NNLinearProgressIndicatorHeight,
    progress: Float,
    initialProgress: Float,
    duration: Int = 2000,
    fillColor: NNColor,
    backgroundColor: NNColor,
    easing: Easing = EaseOut,
) {
    // Allow initial progress value to update correctly
    var progressTarget by remember { mutableFloatStateOf(initialProgress) }
    // Keyed on progress, this runs after the first composition and after each change, so the bar
    // first draws initialProgress and then animates; for example, 0 to 0.6 sweeps over 2000 ms.
    LaunchedEffect(progress) { progressTarget = progress }

    // Animate progress changes

    val animatedProgress by
    animateFloatAsState(
        targetValue = progressTarget,
        animationSpec = tween(duration, easing = easing),
        label = "LINEAR_PROGRESS_ANIMATION",
    )
    // The height is applied before the caller's modifier, and the empty drawStopIndicator draws no
    // stop mark at the track end.
    LinearProgressIndicator(
        progress = { animatedProgress },
        modifier = Modifier.height(progressIndicatorHeight.height).then(modifier),
        color = fillColor.value,
        trackColor = backgroundColor.value,
        strokeCap = StrokeCap.Round,
        gapSize = -progressIndicatorHeight.height,
        drawStopIndicator = {},
    )
}
