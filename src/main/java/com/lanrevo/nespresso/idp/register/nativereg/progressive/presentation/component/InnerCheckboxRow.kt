/*
 * Lays out a checkbox and a text label side by side, centred vertically, with a small fixed gap
 * between them.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNCheckbox
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/**
 * A checkbox followed by its label, e.g. "I already have an account" above the membership fields.
 */
@Composable
internal fun InnerCheckboxRow(
    text: String,
    checked: Boolean,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Controlled: the row shows only the checked value it is given. The caller must store the
        // value passed to onCheckedChange and recompose with it, and only the checkbox, not the
        // label, reports a change.
        NNCheckbox(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled)
        Spacer(modifier = Modifier.width(NNSpacings.spacing02.value))
        NNText(text = text, style = NNStyles.textMDRegular)
    }
}
