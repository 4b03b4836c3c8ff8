/*
 * Holds the base and highlight colors of a shimmer placeholder, plus an infinite 3000 ms tween
 * that restarts each cycle. brush turns a progress value of the kind that spec animates into a
 * moving diagonal gradient for a given size.
 */
package com.lanrevo.nespresso.util

import androidx.compose.animation.core.InfiniteRepeatableSpec
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.util.lerp
import com.lanrevo.nespresso.token.NNColors

data class ShimmerPlaceholderUtil(
    val baseColor: Color = NNColors.backgroundSubtle.value,
    val shimmerColor: Color = NNColors.backgroundMuted.value,
    val animationSpec: InfiniteRepeatableSpec<Float> = infiniteRepeatable(
        animation = tween(
            durationMillis = 3000
        ),
        repeatMode = RepeatMode.Restart
    )
) {

    /**
     * Returns a diagonal linear gradient brush shifted across the width of [size]
     * according to the animation [progress].
     */

    fun brush(
        progress: Float,
        size: Size
    ): Brush {
        // Maps progress 0 to 1 onto -1.3 to 1.3, so the band starts and ends beyond the edges.
        // Progress 0.5 gives 0.
        val lerpProgress = lerp(-1.3F, 1.3F, progress)
        val width = size.width
        val offset = lerpProgress * width

        // Start and end use the same value for x and y, so the gradient runs at 45 degrees over
        // one width. With width 100 at progress 0, it runs from (-130,-130) to (-30,-30).
        val start = offset
        val end = offset + width

        return Brush.linearGradient(
            colors = listOf(
                baseColor,
                shimmerColor,
                baseColor
            ),
            start = Offset(x = start, y = start),
            end = Offset(x = end, y = end)
        )
    }

}
