/*
 * Both buttons wrap NNTextButton with the same medium size and a localized label, so every step
 * flow gets matching back and next controls. The caller supplies only the placement, through the
 * modifier, and the tap action; the label, style and icon are fixed here.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/** Goes one step back in a step-by-step flow. */
@Composable
fun NNBackStepButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The outline style and the back arrow keep this button visually secondary to the primary next
    // button beside it.
    NNTextButton(
        text = stringResource(R.string.common_goBack),
        modifier = modifier,
        type = NNButtonType.OUTLINE,
        dimension = NNButtonDimension.MEDIUM,
        iconImage = NNIconImages.iconSymbolArrowBack24,
        onClick = onClick
    )
}

/** Goes one step forward in a step-by-step flow. */
@Composable
fun NNNextStepButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The primary style and no icon set this button apart from the outlined back button.
    NNTextButton(
        text = stringResource(R.string.common_next),
        modifier = modifier,
        type = NNButtonType.PRIMARY,
        dimension = NNButtonDimension.MEDIUM,
        onClick = onClick
    )
}
