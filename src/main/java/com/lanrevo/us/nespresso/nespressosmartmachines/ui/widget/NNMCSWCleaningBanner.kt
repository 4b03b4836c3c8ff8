/*
 * Renders a machine-care cleaning banner in Jetpack Compose as a rounded, light-filled card
 * holding a section title and one icon-and-text row. NNMCSWCleaningBanner lays out the card and
 * passes a fixed auto-clean icon and a localized description into SWCleaningItem, which draws them
 * side by side. Sizes, colors and the corner radius come from NN design tokens. A preview
 * composable renders the banner with an empty click lambda.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNSectionTitle
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R

// onClickAction is accepted but not currently wired to any element of the banner.
@Composable
fun NNMCSWCleaningBanner(
    modifier: Modifier = Modifier,
    onClickAction: () -> Unit
) {
    // The background is applied before the padding, so the fill and rounded shape cover the padded
    // area and the content sits inset by spacing05.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = NNColors.foregroundLight.value,
                shape = RoundedCornerShape(NNRadii.radiusMD.value)
            )
            .padding(NNSpacings.spacing05.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNSectionTitle(stringResource(R.string.machineCare_banner_needs_title))
        // This gap uses the same spacing05 token as the card's inner padding.
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        SWCleaningItem(
            image = NNIconImages.iconMachineAutoCleanSystem32,
            description = stringResource(R.string.machineCare_cleaningSWBanner_ingredientsDescription)
        )
    }
}

/**
 * showBackground is false, so only the card's own light fill is visible in the preview.
 */
@Composable
@Preview(showBackground = false)
fun NNMCSWCleaningBannerPreview() {
    NNMCSWCleaningBanner(
        onClickAction = {}
    )
}

@Composable
fun SWCleaningItem(
    modifier: Modifier = Modifier,
    image: NNIconImage,
    description: String,
) {
    // Centering vertically keeps the icon aligned with the middle of the text, even if the
    // description wraps.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // A spacing token sets both sides of the square icon.
        NNIcon(image = image, modifier = Modifier.size(NNSpacings.spacing06.value))
        Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))
        // The color token is passed to NNText as is, while the card's background color is read
        // through .value.
        NNText(description, NNStyles.textXSMedium, color = NNColors.foregroundDefault)
    }
}
