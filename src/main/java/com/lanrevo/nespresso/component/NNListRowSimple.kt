/*
 * Draws one tappable list row inside a Card, made of a one-line text label, an optional icon and a
 * control or symbol chosen by SimpleItemType. NNListRowSimple builds the card from the shape,
 * background colour and elevation in ContainerItem and makes the whole card clickable.
 * buildRowContent lays out the row itself. The type decides both where a control sits (before or
 * after the text) and how the text area is padded, so those choices must stay matched. The checked
 * state belongs to the caller; the row only reports the flipped value.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.token.toNnColor
import com.lanrevo.nespresso.util.NNText

@Composable
@Deprecated("Use NNListRow instead")
fun NNListRowSimple(
    modifier: Modifier = Modifier,
    text: String,
    image: NNIconImage? = null,
    type: SimpleItemType,
    checked: Boolean,
    onTapped: (Boolean) -> Unit,
    enabled: Boolean = true,
    item: ContainerItem = ContainerItem(),
) {
    // The clip uses the same shape as the card, so the click ripple stays inside its corners. When
    // enabled is false, taps are ignored. A tap reports the negated state: with checked = false,
    // onTapped(true) is called, and the row only changes once the caller passes the new value back
    // in.
    Card(modifier = modifier
        .clip(item.shape.value)
        .clickable(enabled = enabled) { onTapped(!checked) },
        shape = item.shape.value,
        colors = CardDefaults.cardColors(
            containerColor = item.backgroundColor.value
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = item.elevation.value)) {
        // Card content runs in a ColumnScope, which is why buildRowContent is declared as a
        // ColumnScope extension.
        buildRowContent(type, checked, enabled, text, image)
    }
}

@Composable
private fun ColumnScope.buildRowContent(
    type: SimpleItemType,
    checked: Boolean,
    enabled: Boolean,
    text: String,
    image: NNIconImage?,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Only the two leading types draw a control before the text. The other types draw nothing
        // here.
        if (type == SimpleItemType.RADIO_LEADING) {
            // The controls get null as their second argument. Tapping is handled by the card's
            // clickable instead.
            NNRadioButton(
                checked = checked, null, enabled = enabled, modifier = Modifier.padding(
                    start = NNSpacings.spacing01.value
                )
            )
        } else if (type == SimpleItemType.CHECKBOX_LEADING) {
            NNCheckbox(
                checked = checked, null, enabled = enabled, modifier = Modifier.padding(
                    start = NNSpacings.spacing05.value
                )
            )
        }
        // weight(1f) lets the text area take all width left over, which pushes any trailing
        // element to the row's end.
        Row(
            modifier = when (type) {
                // The trailing control sits next to the text, so only the end side gets the small
                // spacing01 gap.
                SimpleItemType.RADIO, SimpleItemType.CHECKBOX -> Modifier.padding(
                    start = NNSpacings.spacing05.value,
                    top = NNSpacings.spacing05.value,
                    bottom = NNSpacings.spacing05.value,
                    end = NNSpacings.spacing01.value
                )

                // The leading radio already has spacing01 at its start. The text keeps a matching
                // small gap on its start side.
                SimpleItemType.RADIO_LEADING -> Modifier.padding(
                    start = NNSpacings.spacing01.value,
                    top = NNSpacings.spacing05.value,
                    bottom = NNSpacings.spacing05.value,
                    end = NNSpacings.spacing05.value
                )

                SimpleItemType.CHECKBOX_LEADING -> Modifier.padding(
                    start = NNSpacings.spacing05.value,
                    top = NNSpacings.spacing05.value,
                    bottom = NNSpacings.spacing05.value,
                    end = NNSpacings.spacing05.value
                )

                // These types have no control beside the text, so all four sides get the same
                // spacing05 padding.
                SimpleItemType.CHEVRON, SimpleItemType.LOGOUT, SimpleItemType.TOGGLE, SimpleItemType.OPEN_IN_NEW -> Modifier.padding(
                    NNSpacings.spacing05.value
                )
            }
                .weight(1f), verticalAlignment = Alignment.CenterVertically
        ) {
            // One line with an ellipsis, so long labels are cut off instead of wrapping onto more
            // lines.
            NNText(
                text = text, style = NNStyles.textMDRegular, maxLines = 1,
                overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Start
            )
            if (image != null) {
                // The icon follows the label after a spacing03 gap. It appears only when an image
                // is supplied.
                Spacer(Modifier.width(NNSpacings.spacing03.value))
                NNIcon(image = image, color = Color.Unspecified.toNnColor())
            }
        }
        // Both whens list every SimpleItemType, so a new type needs a branch in each of them.
        when (type) {
            SimpleItemType.RADIO -> NNRadioButton(
                checked = checked, null, enabled = enabled, modifier = Modifier.padding(
                    end = NNSpacings.spacing01.value
                )
            )

            // Leading types already drew their control before the text, so nothing trails.
            SimpleItemType.RADIO_LEADING -> {}
            SimpleItemType.CHECKBOX -> NNCheckbox(
                checked = checked, null, enabled = enabled, modifier = Modifier.padding(
                    end = NNSpacings.spacing05.value
                )
            )

            SimpleItemType.CHECKBOX_LEADING -> {}
            SimpleItemType.CHEVRON -> NNIcon(
                image = NNIconImages.iconSymbolChevronRight24, modifier = Modifier.padding(
                    end = NNSpacings.spacing05.value
                )
            )

            SimpleItemType.LOGOUT -> NNIcon(
                image = NNIconImages.iconSymbolLogout24, modifier = Modifier.padding(
                    end = NNSpacings.spacing05.value
                )
            )

            // The toggle shows checked, and the card-level tap flips it just as it does for the
            // radio and checkbox.
            SimpleItemType.TOGGLE -> NNToggle(
                checked = checked, null, enabled = enabled, modifier = Modifier.padding(
                    end = NNSpacings.spacing05.value
                )
            )

            SimpleItemType.OPEN_IN_NEW -> NNIcon(
                image = NNIconImages.iconSymbolOpenInNew24,
                modifier = Modifier.padding(end = NNSpacings.spacing05.value)
            )
        }
    }
}
