/*
 * Draws a recipe card in Compose: a square image, a two-line title, an optional duration and
 * temperature line, and an optional full-width add or remove button. NNRecipeCard takes all its
 * content from a RecipeCardInfo. It turns the duration in seconds into text with the private
 * formatDuration extension and hands the button to GetActionButton, which picks Add or Remove from
 * isSavedInMachine. The caller's callbacks are passed through unchanged: onClickAction fires for a
 * tap anywhere on the card, and onAdd or onRemove fires for a tap on the button.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.RecipeUtils
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Composable
fun NNRecipeCard(
    modifier: Modifier = Modifier,
    info: RecipeCardInfo = RecipeCardInfo(),
    onClickAction: () -> Unit,
    showActionButton: Boolean = false,
    onAdd: (() -> Unit)? = null,
    onRemove: (() -> Unit)? = null
) {
    val color = NNColors.foregroundDefault
    val painter = info.painter
    val asyncImagePainter = info.asyncImagePainter
    val title = info.title
    val duration = info.duration.formatDuration()
    // Temperature is capitalized through the RecipeUtils extension. A null temperature stays null,
    // so the separator and temperature text are left out further down.
    val temperature = info.temperature?.let { with(RecipeUtils) { it.toCapitalized() } }
    val colors = CardDefaults.cardColors(
        containerColor = NNColors.backgroundDefault.value,
        disabledContainerColor = NNColors.backgroundDefault.value
    )
    // Height is capped at 290dp. The clip comes before clickable so the touch ripple is cut to the
    // same rounded corners as the card shape.
    Card(
        modifier = modifier
            .heightIn(max = 290.dp)
            .clip(RoundedCornerShape(NNRadii.radiusMD.value))
            .clickable { onClickAction() },
        shape = RoundedCornerShape(NNRadii.radiusMD.value),
        colors = colors
    ) {
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(NNSpacings.spacing03.value),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.background(
                        NNColors.backgroundSubtle.value, shape = RoundedCornerShape(NNRadii.radiusSM.value)
                    ), contentAlignment = Alignment.TopStart
                ) {
                    // A direct painter takes precedence over the async one. If both are null, no
                    // Image is drawn and the subtle background box is left with no content.
                    val image = painter ?: asyncImagePainter
                    image?.let {

                        // fillMaxWidth combined with aspectRatio(1f) makes the image a square as
                        // wide as the padded column. Crop fills that square without letterboxing.
                        Image(
                            painter = image,
                            contentDescription = "recipe image",
                            modifier = Modifier
                                .fillMaxWidth()
                                .aspectRatio(1f)
                                .clip(NNShape.RoundCornerRectangle(NNRadii.radiusSM).value),
                            alignment = Alignment.Center,
                            contentScale = ContentScale.Crop
                        )
                    }
                }
                Spacer(Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    title,
                    NNStyles.headingMDBold,
                    color = color,
                    textAlign = TextAlign.Start,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.height(NNSpacings.spacing01.value))
                // formatDuration returns an empty string for a null or zero duration. In that case
                // the whole row is skipped, including the temperature, so temperature only appears
                // next to a nonzero duration.
                if (duration.isNotEmpty()) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                        NNText(
                            duration,
                            NNStyles.textXSMedium,
                            color = color,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The pipe separator and its two spacers are added only when a temperature
                        // exists, so a duration alone never ends with a stray separator.
                        temperature?.let {
                            Spacer(Modifier.width(NNSpacings.spacing02.value))
                            Text(text = "|")
                            Spacer(Modifier.width(NNSpacings.spacing02.value))
                            NNText(
                                temperature,
                                NNStyles.textXSMedium, color = color,
                                maxLines =1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                }
                // With a button, the gap above it is only bounded between 6 and 26dp. Without one,
                // the gap is spacing01 plus spacing02, which keeps some bottom space under the
                // text.
                if (showActionButton){
                    Spacer(Modifier.heightIn(min = 6.dp, max = 26.dp))
                    GetActionButton(info, onAdd, onRemove)
                }else{
                    Spacer(Modifier.height(NNSpacings.spacing01.value+NNSpacings.spacing02.value))
                }
            }
        }
    }
}

@Preview(showBackground = false)
@Composable
fun NNRecipeCardPreview() {
    // The sample sets isSavedInMachine to true, so the Remove variant renders. Because no onRemove
    // is passed, tapping it does nothing. The duration of 300 seconds shows as " 5 min".
    val info = RecipeCardInfo(
        painterResource(id = R.drawable.recipe_card_placeholder),
        title = "Vertuo Machine", duration = 300, temperature = "Hot",
        isSavedInMachine = true
    )
    NNRecipeCard(
        onClickAction = { },
        info = info,
        showActionButton = true,
        onAdd = { }
    )
}


@Composable
private fun GetActionButton(
    info: RecipeCardInfo,
    onAdd: (() -> Unit)?,
    onRemove: (() -> Unit)?
) {
    // Comparing against true handles the nullable flag: both null and false fall through to the
    // Add button.
    if (info.isSavedInMachine == true) {
        // Outline style marks the removal action and the secondary style below marks adding. A
        // null callback makes the click a no-op instead of a crash.
        NNTextButton(
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.OUTLINE,
            dimension = NNButtonDimension.SMALL,
            onClick = { onRemove?.invoke() },
            text = stringResource(id = R.string.common_remove)
        )
    } else {
        NNTextButton(
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.SECONDARY,
            dimension = NNButtonDimension.SMALL,
            onClick = ({
                onAdd?.invoke()
            }),
            text = stringResource(id = R.string.common_add)
        )
    }
}

/**
 * Only the largest nonzero unit is shown, and smaller units are dropped without rounding. For
 * example, 3700 seconds gives " 1 hours", 90 gives " 1 min" and 45 gives "45 sec". The %2d pattern
 * pads single digits with a leading space.
 */
private fun Long?.formatDuration(): String {
    return if (this == null || this == 0L) {
        ""
    } else {
        val duration = this.toDuration(DurationUnit.SECONDS)
        // toComponents splits the duration into whole hours, the remaining minutes, the remaining
        // seconds and nanoseconds. The nanoseconds are ignored because the input is in whole
        // seconds.
        duration.toComponents { hours, minutes, seconds, _ ->
            if (hours > 0) {
                String.format("%2d hours", hours)
            } else if (minutes > 0) {
                String.format("%2d min", minutes)
            } else {
                String.format("%2d sec", seconds)
            }
        }
    }
}
