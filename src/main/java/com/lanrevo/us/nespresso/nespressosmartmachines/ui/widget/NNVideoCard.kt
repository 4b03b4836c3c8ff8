/*
 * Draws a clickable thumbnail at a fixed 16:9 shape that fills the available width, with rounded
 * corners and a muted backdrop behind it. The caller passes an already prepared painter and the
 * tap action.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii

/** A video's thumbnail; clicking it opens the video. */
@Composable
fun NNVideoCard(modifier: Modifier = Modifier, thumbnail: Painter, onClick: () -> Unit) {
    // Modifiers apply in order. The width and ratio are fixed before clipping, so both the muted
    // background and the clickable's ripple are cut to the rounded corners. Crop fills the 16:9
    // box by trimming a thumbnail of another ratio.
    Image(
        painter = thumbnail,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(16f / 9f)
            .clip(RoundedCornerShape(NNRadii.radiusMD.value))
            .background(NNColors.backgroundMuted.value)
            .clickable(onClick = onClick)
    )
}
