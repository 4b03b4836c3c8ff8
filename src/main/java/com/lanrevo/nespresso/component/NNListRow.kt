/*
 * Lays out a configurable list row, with an optional divider, from nullable parts; any part left
 * null draws nothing. Private helpers pick the selection and slot controls, the fill comes from
 * the background choice, and onClick goes to the whole row rather than to its controls.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.token.toNnColor
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.notNullClickable

/**
 * A list row: from start to end an optional selection control, left slot, icon and product
 * image, then the title, content text and product name, then suffix, icon, right slot and a
 * selection control at the end. A tap on the row calls [onClick].
 */
@Composable
fun NNListRow(
    modifier: Modifier = Modifier,
    title: String? = null,
    content: ListRow.Content? = null,
    divider: ListRow.DividerConfig = ListRow.DividerConfig(),
    paddingValues: PaddingValues = PaddingValues(NNSpacings.spacing05.value),
    product: ListRow.Product? = null,
    suffix: ListRow.Suffix? = null,
    background: ListRow.Background? = null,
    iconLeft: NNIconImage? = null,
    iconRight: NNIconImage? = null,
    slotLeft: ListRow.SlotLeft? = null,
    slotRight: ListRow.SlotRight? = null,
    shape: NNShape = NNShape.SquareCornerRectangle,
    selection: ListRow.Selection? = null,
    onClick: (() -> Unit)? = null,
) {
    // A null background falls back to backgroundDefault. The when covers every Background subtype,
    // so adding a subtype requires a branch here.
    val fill = when (background) {
        is ListRow.Background.Fill -> background.activeColor
        null -> NNColors.backgroundDefault
    }
    // The clip and fill sit on the outer column, so the shape and colour cover both the row and
    // the divider below it.
    Column(modifier = modifier.clip(shape.value).background(fill.value)) {
        // The click modifier comes before the padding, so the padded area is part of the tapped
        // region.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .notNullClickable(onClick)
                .padding(paddingValues),
            horizontalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A selection control is drawn at exactly one end: at the start here when the
            // arrangement is START, or at the end of the row when it is END, never both.
            selection?.takeIf { it.arrangement == ListRow.Selection.Arrangement.START }?.let { SelectionControl(it) }
            slotLeft?.let { SlotControl(it.leftSlot) }
            iconLeft?.let { NNIcon(image = it) }
            // The product image is given an unspecified colour, while iconLeft and iconRight use
            // NNIcon's default colour.
            product?.image?.let { NNIcon(image = it, color = Color.Unspecified.toNnColor()) }
            // The text column takes all the width left over by the fixed-size items, which pushes
            // the suffix and end controls to the row's end. It keeps that space even when all
            // three texts are null.
            Column(modifier = Modifier.weight(1f)) {
                title?.let { NNText(text = it, style = NNStyles.textMDMedium) }
                content?.let { NNText(text = it.primaryText, style = it.textStyle, color = it.textPalette) }
                // The product name sits under the title and content text, while the product image
                // is drawn before this column.
                product?.let { NNText(text = it.name, style = NNStyles.textSMRegular, color = NNColors.foregroundSubtle) }
            }
            suffix?.let { NNText(text = it.text, style = NNStyles.textMDBold, color = it.color) }
            iconRight?.let { NNIcon(image = it) }
            slotRight?.let { SlotControl(it.rightSlot) }
            selection?.takeIf { it.arrangement == ListRow.Selection.Arrangement.END }?.let { SelectionControl(it) }
        }
        // The divider is outside the padded row, so an inset is measured from the row's edges, not
        // from inside paddingValues.
        if (divider.enabled) {
            NNDivider(divider.inset)
        }
    }
}

/**
 * Both controls receive the selection's onIsSelectedChanged, which defaults to a no-op. With that
 * default, a tap on the control does nothing by itself.
 */
@Composable
private fun SelectionControl(selection: ListRow.Selection) {
    when (selection.type) {
        ListRow.Selection.Type.RADIO -> NNRadioButton(
            checked = selection.isSelected,
            onCheckedChange = selection.onIsSelectedChanged,
            enabled = selection.isEnabled,
            isError = selection.isError,
        )
        ListRow.Selection.Type.CHECKBOX -> NNCheckbox(
            checked = selection.isSelected,
            onCheckedChange = selection.onIsSelectedChanged,
            error = selection.isError,
            enabled = selection.isEnabled,
        )
    }
}

@Composable
private fun SlotControl(item: ListRow.SlotItem) {
    // SlotItem is sealed and Toggle is its only subtype, so this when is exhaustive; a new subtype
    // needs a branch here.
    when (item) {
        is ListRow.Toggle -> NNToggle(checked = item.checked, onCheckedChange = item.onClick, enabled = item.enabled)
    }
}
