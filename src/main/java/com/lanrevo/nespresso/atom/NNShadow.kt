package com.lanrevo.nespresso.atom

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNRadius
import com.lanrevo.nespresso.token.NNShadowLevel

/**
 * Drops the shadow of [shadowLevel] around a shape with corners of [radius]; put it before the
 * background so the shadow shows outside the filled area.
 */
fun Modifier.nespressoShadow(
    radius: NNRadius = NNRadii.zero,
    shadowLevel: NNShadowLevel = NNShadowLevel.One,
): Modifier = shadow(
    elevation = shadowLevel.effect.elevation,
    shape = RoundedCornerShape(radius.value),
    clip = false,
    ambientColor = shadowLevel.effect.color.value,
    spotColor = shadowLevel.effect.color.value,
)
