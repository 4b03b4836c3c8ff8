/*
 * Draws a round-capped circular spinner whose diameter and stroke width both come from one size
 * preset, tinted with a design-token colour.
 */
package com.lanrevo.nespresso.util

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

@Composable
fun NNCircularProgressIndicator(
    modifier: Modifier = Modifier,
    size: NNCircularProgressIndicatorSize = NNCircularProgressIndicatorSize.MEDIUM,
    color: NNColor = NNColors.foregroundDefault
) {
    // Both sizes come from the same preset; for example, MEDIUM gives a 24.dp circle with a 2.dp
    // stroke.
    CircularProgressIndicator(
        modifier = modifier
            .size(size.size),
        color = color.value,
        strokeWidth = size.strokeWidth,
        strokeCap = StrokeCap.Round,
    )
}
