/*
 * Wraps Compose Shape values in a closed set of named variants, each building its Shape in its
 * constructor and exposing it through value. Radius-taking variants default to the radiusMD token
 * and round exactly two adjacent corners, leaving the other two at 0.dp.
 */
package com.lanrevo.nespresso.util

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNRadius

@Suppress("NestedBlockDepth")
sealed class NNShape(val value: Shape) {
    /**
     * Oval takes its radius from the radiusFull token, whereas Circle uses CircleShape, which
     * rounds each corner by half the shorter side.
     */
    data object Oval : NNShape(RoundedCornerShape(NNRadii.radiusFull.value))

    data object Circle : NNShape(CircleShape)

    /**
     * Being a data class, two instances with the same radius compare equal.
     */
    data class RoundCornerRectangle(val radius: NNRadius = NNRadii.radiusMD) :
        NNShape(RoundedCornerShape(radius.value))

    data class RoundBottomCornersRectangle(val radius: NNRadius = NNRadii.radiusMD) :
        NNShape(
            RoundedCornerShape(
                topStart = 0.dp,
                topEnd = 0.dp,
                bottomEnd = radius.value,
                bottomStart = radius.value,
            )
        )

    /**
     * Start and end follow layout direction, so in a right-to-left layout these rounded corners
     * appear on the left.
     */
    data class RoundEndCornersRectangle(val radius: NNRadius = NNRadii.radiusMD) :
        NNShape(
            RoundedCornerShape(
                topStart = 0.dp,
                topEnd = radius.value,
                bottomEnd = radius.value,
                bottomStart = 0.dp,
            )
        )

    data class RoundStartCornersRectangle(val radius: NNRadius = NNRadii.radiusMD) :
        NNShape(
            RoundedCornerShape(
                topStart = radius.value,
                topEnd = 0.dp,
                bottomEnd = 0.dp,
                bottomStart = radius.value,
            )
        )

    data class RoundTopCornersRectangle(val radius: NNRadius = NNRadii.radiusMD) :
        NNShape(
            RoundedCornerShape(
                topStart = radius.value,
                topEnd = radius.value,
                bottomEnd = 0.dp,
                bottomStart = 0.dp,
            )
        )

    data object SquareCornerRectangle : NNShape(RoundedCornerShape(NNRadii.zero.value))
}
