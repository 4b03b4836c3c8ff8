/*
 * A Compose card shows an image on a tinted, rounded background, an optional title and subtitle,
 * and a check badge when it is selected. Tapping the card calls the supplied action. NNCard picks
 * the container and text colors from the selected flag, then lays out CardImage, the spacers and
 * the texts in a padded column. That column sits inside a Box, so the badge from SelectionIcon
 * overlays its top-start corner. CardImage draws the given painter when no URL is passed;
 * otherwise it loads the URL through CoilImage with a placeholder resource.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/**
 * The padding parameter insets the image inside its tinted background, not the card. The painter
 * is required even though CardImage ignores it whenever imageUrl is non-null.
 */
@Composable
fun NNCard(
    modifier: Modifier = Modifier,
    painter: Painter,
    imageUrl: String? = null,
    @DrawableRes placeholder: Int? = null,
    backgroundColor: NNColor = NNColors.backgroundSubtle,
    padding: PaddingValues = PaddingValues(NNSpacings.spacing00.value),
    imageAspectRatio: Float = 1f,
    title: String? = null,
    titleAlign: TextAlign = TextAlign.Start,
    subtitle: String? = null,
    subtitleAlign: TextAlign = TextAlign.Start,
    titleSpacing: Dp = NNSpacings.spacing01.value,
    bottomSpacing: Dp = NNSpacings.spacing06.value + NNSpacings.spacing02.value,
    selected: Boolean = false,
    onClickAction: () -> Unit,
) {

    // Selected cards switch to the dark container, and textColor below flips to the light
    // foreground in step with it, so the title and subtitle stay readable on either background.
    val containerColor = when (selected) {
        true -> NNColors.backgroundDark.value
        false -> NNColors.backgroundDefault.value
    }

    val textColor =
        if (selected) NNColors.foregroundLight
        else NNColors.foregroundDefault

    // One shape feeds both the clip and the Card itself. Because clip comes before clickable, the
    // press ripple stays inside the rounded corners instead of filling the square bounds.
    val shape = RoundedCornerShape(NNRadii.radiusMD.value)

    Card(
        modifier = modifier
            .clip(shape)
            .clickable(
                onClick = { onClickAction.invoke() }
            ),
        shape = shape,
        colors = CardDefaults.cardColors(
            containerColor = containerColor,
            disabledContainerColor = containerColor,
        ),
    ) {
        // The Box stacks its children at its default top-start alignment. SelectionIcon is emitted
        // after the Column, so it draws on top of the image's corner.
        Box(
            modifier = Modifier
        ) {
            Column(
                modifier = Modifier.padding(NNSpacings.spacing03.value),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The image always comes first and sets the card's upper area. Its height follows
                // the column width divided by imageAspectRatio, so a ratio of 2f gives an image
                // half as tall as it is wide.
                CardImage(painter, imageUrl, placeholder, imageAspectRatio, padding, backgroundColor)
                Spacer(Modifier.height(NNSpacings.spacing03.value))
                // The titleSpacing gap is added only together with the title, so a subtitle-only
                // card has no extra gap above the subtitle.
                if (title != null) {
                    NNText(
                        text = title,
                        style = NNStyles.headingMDBold,
                        color = textColor,
                        textAlign = titleAlign,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                    Spacer(Modifier.height(titleSpacing))
                }
                if (subtitle != null) {
                    NNText(
                        text = subtitle,
                        style = NNStyles.textXSMedium,
                        color = textColor,
                        textAlign = subtitleAlign,
                        modifier = Modifier.fillMaxWidth(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // The bottom gap is added even when both title and subtitle are null. By default
                // it equals the sum of the spacing06 and spacing02 tokens.
                Spacer(Modifier.height(bottomSpacing))
            }
            // Check badge drawn over the top-start corner of a selected card
            if (selected) {
                SelectionIcon()
            }
        }
    }
}

@Composable
fun CardImage(
    painter: Painter,
    imageUrl: String?,
    @DrawableRes placeholder: Int?,
    imageAspectRatio: Float,
    padding: PaddingValues,
    backgroundColor: NNColor
) {
    // The background is painted over the bounds set by aspectRatio. The padding after it then
    // shrinks only the drawing area of the image, leaving a tinted margin. With the default
    // spacing00 padding, the image covers the whole tinted area.
    Box(
        modifier = Modifier
            .background(
                backgroundColor.value,
                RoundedCornerShape(NNRadii.radiusSM.value)
            )
            .aspectRatio(imageAspectRatio)
            .padding(padding)
    ) {
        // The inner image keeps the same ratio within the padded space. ContentScale.Inside only
        // scales a source down, so small images stay at their own size and are centered.
        val imageModifier = Modifier
            .fillMaxWidth()
            .aspectRatio(imageAspectRatio)

        when (imageUrl) {
            null -> {
                Image(
                    painter = painter,
                    contentDescription = "vertuo",
                    contentScale = ContentScale.Inside,
                    modifier = imageModifier
                )
            }
            else -> {
                CoilImage(
                    modifier = imageModifier,
                    contentScale = ContentScale.Inside,
                    imageUrl = imageUrl,
                    placeholder = CoilImagePlaceholder(placeholder ?: R.drawable.recipe_card_placeholder),
                    contentDescription = "vertuo",
                )
            }
        }
    }
}

@Composable
private fun SelectionIcon() {
    // The top-start radius matches the card's radiusMD corner, so the badge follows the card's
    // edge there. The bottom-end corner uses the smaller radiusSM.
    val shape = RoundedCornerShape(
        topStart = NNRadii.radiusMD.value,
        bottomEnd = NNRadii.radiusSM.value,
    )

    // The 24-style check icon is sized to spacing06 and centered in a spacing08 box, leaving an
    // even dark margin around it.
    Box(
        modifier = Modifier
            .size(NNSpacings.spacing08.value)
            .background(
                NNColors.backgroundDark.value,
                shape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        NNIcon(
            image = NNIconImages.iconSymbolCheck24,
            modifier = Modifier.size(NNSpacings.spacing06.value),
            color = NNColors.foregroundLight
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun NNCardPreview() {
    // The preview sets selected to true, so it shows the dark container, the light text and the
    // badge together.
    NNCard(
        painter = painterResource(id = R.drawable.vertuo_machine),
        title =  stringResource(id = R.string.machine_vertuo_Generic),
        subtitle = "Coffe machine",
        selected = true,
        onClickAction = {})
}
