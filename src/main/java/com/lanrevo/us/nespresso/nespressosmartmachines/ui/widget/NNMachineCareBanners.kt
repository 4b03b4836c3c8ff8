/*
 * Builds the machine-care banners: a warning banner on NNBanner, and two "needs" cards that share
 * the private NeedsBanner frame. NeedsBanner draws a fixed section title and then runs the content
 * lambda it is given, so each public card only decides which SWCleaningItem rows and buttons go
 * inside. Except for the section title and the buy button label, every text comes from the caller.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNSectionTitle
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/** Warning shown during rinsing of the milk circuit (e.g. put a container under the wand). */
@Composable
fun NNMCRinsingMilkWarningBanner(
    modifier: Modifier = Modifier,
    icon: NNIconImage,
    title: String,
    description: String,
) {
    // The description goes to annotatedText rather than a plain text slot. fillMaxWidth is added
    // after the caller's modifier, so the banner always spans the width it is given.
    NNBanner(
        modifier = modifier.fillMaxWidth(),
        type = NNBannerType.Warning,
        positioning = NNBannerPositioning.INLINE,
        title = title,
        annotatedText = description,
        bannerIcon = icon
    )
}

/** What descaling needs: a container and a descaling kit, with a link to buy the kit. */
@Composable
fun NNMCDescalingBanner(
    modifier: Modifier = Modifier,
    containerDescription: String,
    kitDescription: String,
    onDetailsClick: () -> Unit,
) {
    // This content runs inside NeedsBanner's Column, so the items stack under the shared title in
    // the order written.
    NeedsBanner(modifier) {
        SWCleaningItem(image = NNIconImages.iconMachineCapsuleContainer32, description = containerDescription)
        Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        SWCleaningItem(image = NNIconImages.iconMachineAutoCleanSystem32, description = kitDescription)
        // The gap before the button is larger than the gap between the two items, which sets the
        // button apart from the list.
        Spacer(modifier = Modifier.height(NNSpacings.spacing04.value))
        // The buy button's label is fixed, and its tap goes to onDetailsClick unchanged.
        NNTextButton(
            text = stringResource(R.string.descaling_kit_banner_buyAction),
            type = NNButtonType.OUTLINE,
            dimension = NNButtonDimension.SMALL,
            onClick = onDetailsClick
        )
    }
}

/** What the option needs: a container. */
@Composable
fun NNMCContainerBanner(modifier: Modifier = Modifier, descriptionText: String) {
    // A single item with no button, using the same container icon as the descaling card.
    NeedsBanner(modifier) {
        SWCleaningItem(image = NNIconImages.iconMachineCapsuleContainer32, description = descriptionText)
    }
}

/** The white "what you need" card that NNMCSWCleaningBanner also draws. */
@Composable
private fun NeedsBanner(modifier: Modifier, content: @Composable () -> Unit) {
    // fillMaxWidth, the background and the padding are added after the caller's modifier, so any
    // padding the caller passes lands outside the white card, not inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(NNColors.foregroundLight.value, RoundedCornerShape(NNRadii.radiusMD.value))
            .padding(NNSpacings.spacing05.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNSectionTitle(stringResource(R.string.machineCare_banner_needs_title))
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        // The caller's content runs last, under the title and its gap, inside this Column's
        // top-start layout.
        content()
    }
}
