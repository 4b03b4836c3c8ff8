/*
 * Two small display widgets: an inline information banner built on NNBanner, and a row of equal
 * bars that shows a level out of a maximum.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings

/** An information banner of a cup size, with its icon. */
@Composable
fun NNCoffeeVolumeBanner(modifier: Modifier = Modifier, systemImageName: NNIconImage, title: String) {
    // The parameter systemImageName holds an icon image and is passed unchanged as the banner
    // icon.
    NNBanner(
        modifier = modifier,
        type = NNBannerType.Information,
        positioning = NNBannerPositioning.INLINE,
        title = title,
        bannerIcon = systemImageName
    )
}

/** [maxLevel] bars of which the first [hardnessLevel] are filled. */
@Composable
fun NNWaterHardnessIndicator(modifier: Modifier = Modifier, hardnessLevel: Int, maxLevel: Int) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(NNSpacings.spacing02.value)
    ) {
        // Bars whose index is below hardnessLevel are dark. For example, hardnessLevel 3 with
        // maxLevel 5 fills indices 0, 1 and 2 and leaves 3 and 4 muted. A hardnessLevel of 0 or
        // less fills no bar, and one of maxLevel or more fills every bar. A maxLevel of 0 or less
        // draws no bars at all.
        repeat(maxLevel) { index ->
            val color = if (index < hardnessLevel) NNColors.backgroundDark else NNColors.borderMuted
            // weight(1f) gives each bar an equal share of the row width left after the fixed
            // spacing, so the bars shrink as maxLevel grows.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(NNSpacings.spacing02.value)
                    .background(color.value, RoundedCornerShape(NNRadii.radiusXS.value))
            )
        }
    }
}
