/*
 * Provides row-shaped building blocks for lists and cards. Each is a Row whose spacing, icon size
 * and corner radius come from design tokens. NNInformationCard and NNSimpleRowWithIcons sit on the
 * white rounded surface, and NNListItemDetailed and NNSimpleRowWithIcons take taps through
 * clickable. NNIconTextRow is the bare one, with no background, padding or click. Every icon is a
 * design-system NNIconImage except the start icon of NNSimpleRowWithIcons, which is an Android
 * drawable resource drawn with painterResource.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/** A tip card: an icon beside a text, on a white rounded background. */
@Composable
fun NNInformationCard(modifier: Modifier = Modifier, icon: NNIconImage, text: String) {
    // The background comes before the padding, so the white card includes the padding. The card
    // takes no clicks.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(NNColors.foregroundLight.value, RoundedCornerShape(NNRadii.radiusMD.value))
            .padding(NNSpacings.spacing05.value),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No tint is passed, so the icon keeps NNIcon's default color.
        NNIcon(image = icon, modifier = Modifier.size(NNSpacings.spacing06.value))
        Spacer(modifier = Modifier.width(NNSpacings.spacing04.value))
        NNText(text = text, style = NNStyles.textMDRegular)
    }
}

/** A row with a label over a value (e.g. "Name" over the user's name), an optional icon and arrow. */
@Composable
fun NNListItemDetailed(
    modifier: Modifier = Modifier,
    leadingAsset: NNIconImage? = null,
    primaryText: String,
    primaryTextColor: NNColor = NNColors.foregroundDefault,
    primaryTextStyle: NNStyle = NNStyles.textMDRegular,
    secondaryText: String,
    secondaryTextColor: NNColor = NNColors.foregroundSubtle,
    secondaryTextStyle: NNStyle = NNStyles.textMDRegular,
    showArrow: Boolean = false,
    onClick: () -> Unit,
) {
    // clickable comes before the padding, so the whole padded row is the tap target. The row has
    // no clip or background, so the tap feedback fills its plain rectangle.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(NNSpacings.spacing05.value),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon and its gap come and go together, so without an icon the texts start right at
        // the padding.
        leadingAsset?.let {
            NNIcon(image = it, modifier = Modifier.size(NNSpacings.spacing06.value))
            Spacer(modifier = Modifier.width(NNSpacings.spacing04.value))
        }
        // weight(1f) lets the two texts take all the width left after the icon and the arrow,
        // which keeps the arrow at the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            NNText(text = primaryText, style = primaryTextStyle, color = primaryTextColor)
            NNText(text = secondaryText, style = secondaryTextStyle, color = secondaryTextColor)
        }
        // The arrow is only drawn; the row is clickable whether or not it is shown.
        if (showArrow) {
            NNIcon(image = NNIconImages.iconSymbolChevronRight24, modifier = Modifier.size(NNSpacings.spacing06.value))
        }
    }
}

/** A white rounded row: a drawable at the start, a text and an icon at the end. */
@Composable
fun NNSimpleRowWithIcons(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes startIcon: Int,
    endIcon: NNIconImage,
    onClick: () -> Unit,
) {
    // clip comes before background and clickable, so both the white fill and the tap feedback
    // follow the rounded corners.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(NNRadii.radiusMD.value))
            .background(NNColors.foregroundLight.value)
            .clickable(onClick = onClick)
            .padding(NNSpacings.spacing05.value),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null contentDescription, accessibility services skip the image and read only the
        // text.
        Image(
            painter = painterResource(startIcon),
            contentDescription = null,
            modifier = Modifier.size(NNSpacings.spacing07.value)
        )
        Spacer(modifier = Modifier.width(NNSpacings.spacing04.value))
        // weight(1f) makes the text take the remaining width, which pushes the end icon to the
        // row's edge.
        NNText(text = text, style = NNStyles.textMDRegular, modifier = Modifier.weight(1f))
        NNIcon(image = endIcon, modifier = Modifier.size(NNSpacings.spacing06.value))
    }
}

/** A checked line of a benefits list. */
@Composable
fun NNIconTextRow(text: String, icon: NNIconImage = NNIconImages.iconSymbolCheck24) {
    // There is no modifier parameter, so callers cannot size or pad this row. The icon is centered
    // vertically against the text, including when the text wraps onto several lines.
    Row(verticalAlignment = Alignment.CenterVertically) {
        NNIcon(image = icon, modifier = Modifier.size(NNSpacings.spacing06.value))
        Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))
        NNText(text = text, style = NNStyles.textMDRegular)
    }
}
