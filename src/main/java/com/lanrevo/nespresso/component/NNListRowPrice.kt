/*
 * Draws one price row: a label on the left, with an optional information icon beside it, and a
 * price text on the right. The row type sets the text weight and colours for both sides: TOTAL
 * uses bold text and every other type uses regular text. Colours come from getColor, which is told
 * whether it is styling the price or the label.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

@Composable
@Deprecated("Use NNListRow instead")
fun NNListRowPrice(
    modifier: Modifier = Modifier,
    primaryText: String,
    priceText: String,
    type: ListRowPriceType = ListRowPriceType.DEFAULT,
    onIconClick: () -> Unit = {},
    showInfoIcon: Boolean = false,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // weight(1f) gives this left group all the width the price does not need, so a long label
        // is cut off with an ellipsis instead of pushing the price out of the row.
        Row(
            modifier = Modifier
                .heightIn(min = NNSpacings.spacing06.value)
                .weight(1f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,

            ) {
            // The same TOTAL-or-not rule is written again inline for the price text below, so a
            // change here must be made there too.
            val style: NNStyle = if (type == ListRowPriceType.TOTAL) NNStyles.textMDBold else NNStyles.textMDRegular
            NNText(
                text = primaryText,
                style = style,
                color = getColor(false, type),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (showInfoIcon) {
                // Only the icon is clickable; with the default onIconClick, a tap does nothing.
                NNIcon(
                    image = NNIconImage(
                        icon = R.drawable.ic_24_symbol_information
                    ), modifier = Modifier
                        .padding(horizontal = NNSpacings.spacing03.value)
                        .clickable(onClick = onIconClick)

                )
            }

        }
        NNText(
            text = priceText, style = if (type == ListRowPriceType.TOTAL) NNStyles.textMDBold else NNStyles.textMDRegular, color = getColor(true, type)
        )
    }
}

/**
 * Only DISCOUNT colours the label and the price differently. For example, DISCOUNT gives the price
 * foregroundSuccess and the label foregroundDefault, while SUBTLE gives both foregroundSubtle.
 */
fun getColor(isPriceLabel: Boolean, rowType: ListRowPriceType): NNColor = when (rowType) {
    ListRowPriceType.DEFAULT -> NNColors.foregroundDefault
    ListRowPriceType.DISCOUNT -> if (isPriceLabel) NNColors.foregroundSuccess else NNColors.foregroundDefault
    ListRowPriceType.TOTAL -> NNColors.foregroundDefault
    ListRowPriceType.SUBTLE -> NNColors.foregroundSubtle
}
