/*
 * Draws one pairing step as a white rounded card that stacks an icon, a title, a description and a
 * full-width primary button. buttonState is passed to the button unchanged, so the caller controls
 * the button's state while the card stays the same. The button is the only part that takes taps.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/** The card of a pairing step: icon, title, description and the button that moves on. */
@Composable
fun NNPairingCard(
    modifier: Modifier = Modifier,
    icon: NNIconImage,
    tint: NNColor = NNColors.foregroundDefault,
    title: String,
    description: String,
    buttonText: String,
    buttonState: NNButtonState = NNButtonState.DEFAULT,
    onClick: () -> Unit,
) {
    // The card fills the width it is given. The background comes before the padding, so the white
    // area includes the padding.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(NNColors.foregroundLight.value, RoundedCornerShape(NNRadii.radiusMD.value))
            .padding(NNSpacings.spacing05.value)
    ) {
        // The icon is sized by a spacing token and tinted with tint, which defaults to
        // foregroundDefault.
        NNIcon(image = icon, modifier = Modifier.size(NNSpacings.spacing07.value), color = tint)
        Spacer(modifier = Modifier.height(NNSpacings.spacing04.value))
        NNText(text = title, style = NNStyles.headingLGMedium)
        Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        NNText(text = description, style = NNStyles.textMDRegular, color = NNColors.foregroundSubtle)
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        // Only this button calls onClick; the card itself is not clickable.
        NNTextButton(
            text = buttonText,
            modifier = Modifier.fillMaxWidth(),
            type = NNButtonType.PRIMARY,
            state = buttonState,
            onClick = onClick
        )
    }
}
