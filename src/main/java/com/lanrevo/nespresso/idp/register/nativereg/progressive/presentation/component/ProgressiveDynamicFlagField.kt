/*
 * Renders one boolean flag of the progressive form as a full-width row, with the label on the left
 * and a checkbox on the right.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNCheckbox
import com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation.state.ProgressiveDynamicFieldState
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText

/**
 * One consent or contact-mean flag: its label (or the field id when it has no label) and a
 * checkbox, on a background of the given shape so that a list of flags forms one card.
 */
@Composable
internal fun ProgressiveDynamicFlagField(
    modifier: Modifier,
    fieldState: ProgressiveDynamicFieldState.FlagFieldState,
    shape: NNShape,
    enabled: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // A non-zero labelId (a string resource) takes precedence. Otherwise the definition's label is
    // used, and if that is null the raw field id is shown instead.
    val label = if (fieldState.labelId != 0) stringResource(fieldState.labelId) else fieldState.definition.label ?: fieldState.definition.id
    // The background is applied before the caller's modifier. Any padding passed in therefore sits
    // inside the shaped background, not outside it.
    Row(
        modifier = Modifier.fillMaxWidth().background(NNColors.backgroundDefault.value, shape.value).then(modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the label all the remaining width. This pushes the checkbox to the end,
        // and a long label wraps instead of squeezing the checkbox.
        NNText(text = label, style = NNStyles.textMDRegular, modifier = Modifier.weight(1f))
        Spacer(modifier = Modifier)
        // Controlled like the label: the checkbox shows fieldState.selected, so a toggle appears
        // only after the caller updates the state.
        NNCheckbox(checked = fieldState.selected, onCheckedChange = onCheckedChange, enabled = enabled)
    }
}
