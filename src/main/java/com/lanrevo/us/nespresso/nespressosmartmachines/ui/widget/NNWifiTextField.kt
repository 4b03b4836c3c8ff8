/*
 * A small bordered single-line field built on BasicTextField, so its border, padding and
 * placeholder are drawn here rather than by a Material field. The caller owns the TextFieldValue
 * and gets every edit through onValueChange. The field only reflects that value, and its border
 * turns to the danger colour when isError is set.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import android.content.Context
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/** A compact one-line field of the IP configuration form; [hint] shows while it is empty. */
@Composable
fun NNWifiTextField(
    context: Context,
    value: TextFieldValue,
    hint: String,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (TextFieldValue) -> Unit,
) {
    // isError changes only the border colour; no error message is shown.
    val borderColor = if (isError) NNColors.foregroundDanger else NNColors.borderDefault
    // The typed text's style is resolved against the given context, which is why the field takes
    // one. The hint is drawn with the same style token so the two line up.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        singleLine = true,
        textStyle = NNStyles.textMDRegular.value(context),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        modifier = Modifier
            .width(160.dp)
            .border(1.dp, borderColor.value, RoundedCornerShape(NNRadii.radiusSM.value))
            .padding(NNSpacings.spacing03.value),
        decorationBox = { inner ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The hint sits in the same Box, under the editable text, and shows only while the
                // text is empty. It disappears on the first character typed and comes back when
                // the field is cleared.
                if (value.text.isEmpty()) {
                    NNText(text = hint, style = NNStyles.textMDRegular, color = NNColors.foregroundSubtle)
                }
                // BasicTextField's decorationBox must call the inner field exactly once, or the
                // editable text is not shown.
                inner()
            }
        }
    )
}
