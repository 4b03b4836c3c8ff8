/*
 * Builds a modal dialog from optional parts. The description, text field, primary action and
 * secondary action each appear only when their argument is non-null, always in that top-to-bottom
 * order. The content is a centred, padded column on a rounded card with the default background,
 * shown inside a platform Dialog window.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText

/**
 * A modal dialog: title, optional description and text field, then the primary action as a
 * filled button and the secondary action as a ghost button under it. [onDismissRequest] is called
 * on a back press or a tap outside (as [properties] allow); the actions do not dismiss by
 * themselves.
 */
@Composable
fun NNDialog(
    title: String,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    primaryCTA: PrimaryCTABundle? = null,
    secondaryCTA: SecondaryCTABundle? = null,
    inputBundle: InputBundle? = null,
    titleMaxLines: Int = Int.MAX_VALUE,
    descriptionMaxLines: Int = Int.MAX_VALUE,
    properties: DialogProperties = DialogProperties(),
) {
    // properties is passed straight through, so it decides whether back presses and outside taps
    // reach onDismissRequest. The dialog stays on screen for as long as this composable remains in
    // the composition.
    Dialog(onDismissRequest = onDismissRequest, properties = properties) {
        // fillMaxWidth fills the width the Dialog window provides. With the default
        // DialogProperties, that width is limited by the platform rather than being the full
        // screen.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(NNColors.backgroundDefault.value, NNShape.RoundCornerRectangle(NNRadii.radiusMD).value)
                .padding(NNSpacings.spacing06.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing05.value),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With the default titleMaxLines of Int.MAX_VALUE the title wraps freely. A smaller
            // limit cuts it and ends the last line with an ellipsis.
            NNText(
                text = title,
                style = NNStyles.headingMDBold,
                textAlign = TextAlign.Center,
                maxLines = titleMaxLines,
                overflow = TextOverflow.Ellipsis,
            )
            description?.let {
                NNText(
                    text = it,
                    style = NNStyles.textMDRegular,
                    color = NNColors.foregroundSubtle,
                    textAlign = TextAlign.Center,
                    maxLines = descriptionMaxLines,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The caller holds both the field's value and its change handler. onValueChange must
            // pass the new value back in through inputBundle, or typing leaves the field
            // unchanged.
            inputBundle?.let {
                NNTextInput(
                    inputText = it.value,
                    modifier = Modifier.fillMaxWidth(),
                    isError = it.isError,
                    label = it.label,
                    supportingText = it.supportingText,
                    keyboardOptions = it.keyboardOptions,
                    keyboardActions = it.keyboardActions,
                    onInputChange = it.onValueChange,
                )
            }
            // The primary button takes the bundle's initialState as its state on every
            // recomposition. It fills the card's width, while the ghost button below keeps its own
            // width and is centred by the column.
            primaryCTA?.let {
                NNTextButton(
                    text = it.text,
                    modifier = Modifier.fillMaxWidth(),
                    type = it.type,
                    state = it.initialState,
                    iconImage = it.iconImage,
                    onClick = it.onClickAction,
                )
            }
            // The secondary action is always drawn as a padded ghost button; its type is fixed
            // here and not read from the bundle.
            secondaryCTA?.let {
                NNGhostButton(
                    text = it.text,
                    type = Type.PADDED,
                    state = it.state,
                    onClickAction = it.onClickAction,
                )
            }
        }
    }
}
