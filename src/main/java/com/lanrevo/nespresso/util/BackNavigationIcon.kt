/*
 * Gives screens a ready-made back button by fixing NNIconButton's ghost type, arrow icon and
 * spoken label, so callers choose only the modifier, the state and the click handler.
 */
package com.lanrevo.nespresso.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonState
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton

/** The back arrow of a top app bar; a disabled one ignores clicks. */
@Composable
fun BackNavigationIcon(
    modifier: Modifier = Modifier,
    iconState: IconButtonState = IconButtonState.DEFAULT,
    onClick: () -> Unit,
) {
    // The label is the literal "Back", not a string resource, so screen readers announce the same
    // word in every language.
    NNIconButton(
        modifier = modifier,
        type = IconButtonType.GHOST,
        state = iconState,
        icon = IconButton.ARROW_BACK,
        contentDescription = "Back",
        onClick = onClick,
    )
}
