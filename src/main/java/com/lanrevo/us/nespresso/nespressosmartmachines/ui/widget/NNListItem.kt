/*
 * Draws one tappable row for a settings-style list, with an optional leading icon, a main label
 * with an optional end icon, an optional right-hand value or custom slot, and an optional trailing
 * icon. NNListItem only chooses between two layouts on `enabled`. The two layouts have the same
 * structure and differ only in colors and clickability. Both end by calling the two divider
 * helpers, which add full-width or middle-inset dividers under the content row.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNDividerInset
import com.lanrevo.nespresso.component.NNDivider
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.token.toNnColor
import com.lanrevo.nespresso.util.NNText

@Composable
fun NNListItem(
    modifier: Modifier = Modifier,
    leadingIcon: NNIconImage? = null,
    trailingIcon: NNIconImage? = null,
    text: String,
    secondaryText: String? = null,
    textAlign: TextAlign = TextAlign.Center,
    endIcon: NNIconImage? = null,
    iconColor: NNColor? = NNColors.foregroundDefault,
    shape: Shape = RectangleShape,
    showRightDivider: Boolean = false,
    showMiddleDivider: Boolean = false,
    clickable: Boolean = true,
    customContent: (@Composable (() -> Unit))? = null,
    onActionClick: () -> Unit,
    enabled: Boolean = true
) {

    // The disabled branch takes neither `clickable` nor `iconColor`, so those two arguments have
    // no effect when `enabled` is false.
    if (enabled) {
        NNListItemEnabled(shape, clickable, onActionClick, modifier, leadingIcon, iconColor, text, textAlign, endIcon, secondaryText, customContent, trailingIcon, showRightDivider, showMiddleDivider)
    } else {
        NNListItemDisabled(shape, onActionClick, modifier, leadingIcon, text, textAlign, endIcon, secondaryText, customContent, trailingIcon, showRightDivider, showMiddleDivider)
    }

}

@Composable
fun RightDividerHandler(showRightDivider: Boolean){
    // The divider is emitted in the item's Column, below the content Row, and its start padding
    // lines it up with the text after the leading icon.
    if (showRightDivider) {
        // The start padding is row padding (spacing05) plus leading icon size (spacing06) plus
        // icon gap (spacing04), which is the sum the item row uses before its text. It is applied
        // even when the item has no leading icon.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = NNSpacings.spacing05.value + NNSpacings.spacing06.value + NNSpacings.spacing04.value),
            contentAlignment = Alignment.TopStart
        ) {
            NNDivider(
                inset = NNDividerInset.FULL_WIDTH
            )
        }
    }
}

@Composable
fun MiddleDividerHandler(showMiddleDivider: Boolean) {
    // Independent of the right divider: if both flags are true, both dividers are drawn stacked,
    // with the right divider first.
    if (showMiddleDivider) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            NNDivider(
                inset = NNDividerInset.MIDDLE_INSET
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun NNListItemPreview() {

    // No secondaryText is set here, so the empty customContent path runs and adds its spacing04
    // gap before the chevron.
    NNListItem(
        leadingIcon = NNIconImages.iconMachineTemperature32,
        trailingIcon = NNIconImages.iconSymbolChevronRight24,
        text = "List Item Text",
        endIcon = NNIconImages.iconLogotypesPrivacyCcpa,
        customContent = {},
        onActionClick = {}, // noop
        enabled = true
    )

}

@Composable
fun NNListItemEnabled( shape: Shape,  clickable: Boolean,  onActionClick: () -> Unit,  modifier: Modifier,  leadingIcon: NNIconImage?,  iconColor: NNColor?,  text: String,  textAlign: TextAlign,  endIcon: NNIconImage?,  secondaryText: String?,  customContent: (@Composable (() -> Unit))? = null,  trailingIcon: NNIconImage?,  showRightDivider: Boolean,  showMiddleDivider: Boolean) {
    // The order is background, then clip, then clickable. The fill and the click area both follow
    // `shape`, so touch feedback stays inside it. This outer Column starts from a fresh Modifier,
    // and the caller's `modifier` goes to the inner Row instead.
    Column(
        modifier = Modifier
            .background(
                color = NNColors.foregroundLight.value,
                shape = shape
            )
            .clip(shape)
            .clickable(
                enabled = clickable,
                onClick = { onActionClick() }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The caller's modifier is chained before fillMaxWidth and the spacing05 padding. Its
        // sizing and padding therefore apply outside the item's own padding but inside the
        // clipped, clickable background.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(NNSpacings.spacing05.value),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A null `iconColor` falls back to foregroundDefault here and for the trailing icon.
            // Without a leading icon, both the icon and its spacer are skipped.
            leadingIcon?.let {
                NNIcon(
                    image = it,
                    modifier = Modifier
                        .size(NNSpacings.spacing06.value),
                    color = iconColor ?: NNColors.foregroundDefault
                )

                Spacer(modifier = Modifier.width(NNSpacings.spacing04.value))

            }

            // weight(1f) gives this column all horizontal space the leading icon leaves over.
            Column(
                modifier = Modifier.weight(1f)
            ) {

                // SpaceBetween pins the label group to the start and the secondary/trailing group
                // to the end.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // fill = false lets this group shrink to its content instead of taking all the
                    // space. The end icon therefore sits right after the label rather than at the
                    // far edge.
                    Row(
                        modifier = Modifier.weight(1f, fill = false),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // The label also uses weight with fill = false, so a long label is
                        // squeezed first and the end icon keeps its place. Because the text only
                        // takes the width it needs, `textAlign` shows mainly when the label wraps
                        // onto several lines.
                        NNText(
                            text = text,
                            style = NNStyles.textMDRegular,
                            textAlign = textAlign,
                            modifier = Modifier.weight(1f, fill = false)
                        )

                        endIcon?.let {

                            Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))

                            // Fixed at 30.dp instead of a spacing token. It gets Color.Unspecified
                            // rather than `iconColor`, so the item's icon color is not passed to
                            // the end icon.
                            NNIcon(
                                image = it,
                                modifier = Modifier
                                    .size(30.dp),
                                color = Color.Unspecified.toNnColor()
                            )

                        }

                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // `secondaryText` wins over `customContent`. The let block ends with
                        // Spacer, which returns Unit, so the elvis branch runs only when
                        // secondaryText is null. The custom slot is never shown beside a secondary
                        // text.
                        secondaryText?.let {
                            Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
                            // Capped at 150.dp, so a long value cannot push the label group out of
                            // the row.
                            NNText(
                                text = it,
                                style = NNStyles.textMDRegular,
                                color = NNColors.foregroundSubtle,
                                textAlign = TextAlign.Start,
                                modifier = Modifier.widthIn(max = 150.dp)
                            )
                            Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
                        } ?: kotlin.run {
                            customContent?.let {
                                it.invoke()
                                Spacer(modifier = Modifier.width(NNSpacings.spacing04.value))
                            }
                        }

                        trailingIcon?.let {
                            NNIcon(
                                image = it,
                                modifier = Modifier
                                    .size(NNSpacings.spacing06.value),
                                color = iconColor ?: NNColors.foregroundDefault
                            )

                        }
                    }
                }
            }
        }

        // The dividers sit inside the clipped, clickable Column, below the padded Row, so they
        // belong to the item's tap area.
        RightDividerHandler(showRightDivider)
        MiddleDividerHandler(showMiddleDivider)
    }
}

@Composable
fun NNListItemDisabled( shape: Shape,  onActionClick: () -> Unit,  modifier: Modifier,  leadingIcon: NNIconImage?,  text: String,  textAlign: TextAlign,  endIcon: NNIconImage?,  secondaryText: String?,  customContent: (@Composable (() -> Unit))? = null,  trailingIcon: NNIconImage?,  showRightDivider: Boolean,  showMiddleDivider: Boolean) {
    // This is the same layout as the enabled variant, with the background at half alpha. The text
    // and all icons except the end icon use foregroundSubtle.
    Column(
        modifier = Modifier
            .background(
                color = NNColors.foregroundLight.value.copy(alpha = 0.5f),
                shape = shape
            )
            .clip(shape)
            .clickable(
                enabled = false,
                onClick = { onActionClick() }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // As in the enabled variant, the caller's modifier goes on this Row, not on the background
        // Column.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(NNSpacings.spacing05.value),
            verticalAlignment = Alignment.CenterVertically
        ) {
            leadingIcon?.let {
                // The color is fixed to foregroundSubtle; there is no `iconColor` fallback in this
                // variant.
                NNIcon(
                    image = it,
                    modifier = Modifier
                        .size(NNSpacings.spacing06.value),
                    color = NNColors.foregroundSubtle
                )

                Spacer(modifier = Modifier.width(NNSpacings.spacing04.value))
            }

            Column(
                modifier = Modifier.weight(1f)
            ) {

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Row(
                        modifier = Modifier.weight(1f, fill = false),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // Unlike the enabled label, this one passes an explicit subtle color.
                        NNText(
                            text = text,
                            style = NNStyles.textMDRegular,
                            color = NNColors.foregroundSubtle,
                            textAlign = textAlign,
                            modifier = Modifier.weight(1f, fill = false)
                        )

                        endIcon?.let {

                            Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))

                            // The end icon keeps Color.Unspecified even when the item is disabled,
                            // so it is not dimmed the way the other icons are.
                            NNIcon(
                                image = it,
                                modifier = Modifier
                                    .size(30.dp),
                                color = Color.Unspecified.toNnColor()
                            )

                        }

                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The same precedence as the enabled variant applies: customContent is
                        // drawn only when secondaryText is null.
                        secondaryText?.let {
                            Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
                            NNText(
                                text = it,
                                style = NNStyles.textMDRegular,
                                color = NNColors.foregroundSubtle,
                                textAlign = TextAlign.Start,
                                modifier = Modifier.widthIn(max = 150.dp)
                            )
                            Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
                        } ?: kotlin.run {
                            customContent?.let {
                                it.invoke()
                                Spacer(modifier = Modifier.width(NNSpacings.spacing04.value))
                            }
                        }

                        trailingIcon?.let {
                            // Uses the same spacing06 size as the leading icon, but with the fixed
                            // subtle color.
                            NNIcon(
                                image = it,
                                modifier = Modifier
                                    .size(NNSpacings.spacing06.value),
                                color = NNColors.foregroundSubtle
                            )

                        }
                    }
                }
            }
        }

        // Divider placement does not depend on `enabled`, so the two states share the same
        // dividers.
        RightDividerHandler(showRightDivider)
        MiddleDividerHandler(showMiddleDivider)
    }
}
