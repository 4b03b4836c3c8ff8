/*
 * Draws one selectable list row: a radio button, a caller-supplied icon, a title with an optional
 * information icon, optional description and error lines, an optional trailing element and an
 * optional divider below. The row keeps no state of its own. The radio's checked state is read
 * from ListRowSelectableItem.isSelected, and both a row tap and a radio tap call the item's
 * onCheckboxChecked, so the caller must update isSelected for a change to show.
 * TrailingItemContent picks the trailing layout from the TrailingItem subtype and sends button
 * taps to that item's own onClick.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconSize
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

@Deprecated("Use NNListRow instead")
@Composable
fun NNListRowSelectable(
    modifier: Modifier = Modifier,
    listRowSelectableItem: ListRowSelectableItem,
    trailingItem: TrailingItem? = null,
    values: PaddingValues = PaddingValues(vertical = NNSpacings.spacing05.value),
    tags: NNListRowSelectableTestTags = NNListRowSelectableTestTags(),
) {
    val item: ListRowSelectableItem = listRowSelectableItem
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // The caller's modifier applies to this row, not to the outer column. Because clickable
        // comes before padding, the padded area also receives taps. The row is at least 375 dp
        // wide.
        Row(
            modifier = modifier
                .widthIn(min = 375.dp)
                .wrapContentHeight()
                .clickable { onRowClicked(item) }
                .padding(values),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1F) lets the content take all the width the trailing element leaves, which
            // keeps the trailing element at the right edge.
            Row(
                modifier = Modifier
                    .weight(1F)
                    .testTag(tags.contentContainer),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The radio only shows item.isSelected. The new checked value is dropped and the
                // same onCheckboxChecked as a row tap runs, so tapping an already selected item
                // still fires it.
                NNRadioButton(
                    checked = item.isSelected,
                    onCheckedChange = { isChecked -> onCheckboxChanged(item, isChecked) },
                    modifier = Modifier.testTag(tags.checkbox)
                )

                Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))
                // The item draws its own icon and receives an end padding of spacing05, which
                // supplies the gap before the text column.
                item.icon(Modifier.padding(end = NNSpacings.spacing05.value).testTag(tags.icon))

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        NNText(
                            text = item.title,
                            modifier = Modifier.testTag(tags.title),
                            style = item.titleStyle,
                            color = item.titleColor,
                            textAlign = TextAlign.Start,
                        )

                        // The information icon sits spacing02 after the title on the same line and
                        // has no click handler here.
                        if (item.isMoreInfoIconVisible) {
                            Spacer(modifier = Modifier.width(NNSpacings.spacing02.value))
                            NNIcon(
                                image = NNIconImage(
                                    icon = R.drawable.ic_24_symbol_information,
                                    size = NNIconSize.SMALL,
                                ),
                                modifier = Modifier.testTag(tags.moreInfoIcon)
                            )
                        }
                    }

                    // A null description leaves out the whole line. A null descriptionStyle or
                    // descriptionColor falls back to textMDRegular or foregroundSubtle.
                    item.description?.let { description ->
                        NNText(
                            text = description,
                            style = item.descriptionStyle ?: NNStyles.textMDRegular,
                            modifier = Modifier.testTag(tags.description),
                            color = item.descriptionColor ?: NNColors.foregroundSubtle,
                            textAlign = TextAlign.Start
                        )
                    }

                    // When present, the error line appears below the description and always uses
                    // the danger color.
                    item.errorMessage?.let { errorMessage ->
                        NNText(
                            text = errorMessage,
                            style = NNStyles.textMDRegular,
                            modifier = Modifier.testTag(tags.errorMessage),
                            color = NNColors.foregroundDanger,
                            textAlign = TextAlign.Start
                        )
                    }
                }
            }

            TrailingItemContent(trailingItem = trailingItem, tags = tags)
        }

        // The divider sits outside the clickable row, so it is not part of the tap target and the
        // caller's modifier does not reach it.
        if (item.isDividerVisible) {
            NNDivider()
        }
    }
}

private fun onRowClicked(item: ListRowSelectableItem) {
    item.onCheckboxChecked()
}

private fun onCheckboxChanged(item: ListRowSelectableItem, @Suppress("UnusedParameter") isChecked: Boolean) {
    item.onCheckboxChecked()
}

@Composable
private fun TrailingItemContent(
    trailingItem: TrailingItem?,
    tags: NNListRowSelectableTestTags
) {
    // Every subtype is tagged with the same trailingItem test tag. With null nothing is drawn, and
    // the weighted content fills the whole row.
    when (trailingItem) {
        is TrailingItem.GhostButtonItem -> {
            // Only the ghost button gets a leading spacer. Price text and the icon button sit
            // directly after the content.
            Spacer(modifier = Modifier.width(NNSpacings.spacing05.value))

            NNGhostButton(
                modifier = Modifier.testTag(tags.trailingItem),
                text = trailingItem.text,
                state = trailingItem.state,
                size = Size.LARGE,
                onClickAction = { onGhostButtonClicked(trailingItem) }
            )
        }

        is TrailingItem.PriceItem -> {
            // A TOTAL price uses the default foreground color, and any other PriceType uses the
            // success color.
            NNText(
                modifier = Modifier.testTag(tags.trailingItem),
                text = trailingItem.text,
                style = NNStyles.textMDBold,
                color = if (trailingItem.type == PriceType.TOTAL) NNColors.foregroundDefault else NNColors.foregroundSuccess
            )
        }

        is TrailingItem.IconButtonItem -> {
            NNIconButton(
                modifier = Modifier.testTag(tags.trailingItem),
                type = trailingItem.type,
                size = trailingItem.size,
                state = trailingItem.state,
                icon = trailingItem.icon,
                contentDescription = "",
                onClick = { onIconButtonClicked(trailingItem) },
            )
        }

        null -> { /* Empty */ }
    }
}

/**
 * The casts here and in onIconButtonClicked hold because each handler is called only from the
 * matching branch of TrailingItemContent.
 */
private fun onGhostButtonClicked(trailingItem: TrailingItem) {
    (trailingItem as TrailingItem.GhostButtonItem).onClick()
}

private fun onIconButtonClicked(trailingItem: TrailingItem) {
    (trailingItem as TrailingItem.IconButtonItem).onClick()
}
