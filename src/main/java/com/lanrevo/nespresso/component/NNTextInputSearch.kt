/*
 * A search input composable that keeps its own text state, seeded once from searchKey, and reports
 * the text to the caller on every edit and again when focus leaves the field. Focus changes and
 * whether the text is empty decide two things: whether the hint overlay shows and which trailing
 * icon the field gets. The leading slot shows a search icon once isSearchComplete is true, and a
 * progress spinner before that. The hint is drawn in a Box on top of NNTextInput and fades in and
 * out without bouncing.
 */
package com.lanrevo.nespresso.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNCircularProgressIndicatorSize
import com.lanrevo.nespresso.util.NNText

@Composable
fun NNTextInputSearch(
    modifier: Modifier = Modifier,
    searchKey: String,
    hintText: String? = null,
    isSearchComplete: Boolean,
    isReadOnly: Boolean = false,
    isEnabled: Boolean = true,
    testTags: TextInputTestTags = TextInputTestTags(),
    onSearchKeyChanged: (searchKey: String) -> Unit,
) {
    // The remember block runs only when the call first enters composition, so the caller gets the
    // initial searchKey once here. Later changes to the searchKey parameter do not replace the
    // text the field is holding.
    var textFieldValue: TextFieldValue by remember { mutableStateOf(TextFieldValue(searchKey)).also { onSearchKeyChanged(searchKey) } }
    // The hint starts visible only when the initial key is empty; for example, seeding with "abc"
    // starts with no hint.
    var hint: String? by remember { mutableStateOf(if (textFieldValue.text.isEmpty()) hintText else null) }

    // The state is keyed on textFieldValue, so each edit rebuilds it as ICON_TYPE_CLEAR and drops
    // whatever the focus handler last set. For example, a focused empty field has no icon, and
    // typing "a" switches it to the clear icon.
    var trailingIconType: TrailingIconType? by remember(textFieldValue) {
        mutableStateOf<TrailingIconType?>(TrailingIconType.ICON_TYPE_CLEAR)
    }

    Box(contentAlignment = Alignment.CenterStart) {
        NNTextInput(
            modifier = modifier.onFocusChanged { focusState ->
                if (focusState.isFocused || focusState.hasFocus) {
                    // The hint is hidden whenever the field has focus, even when the text is
                    // empty.
                    hint = null

                    trailingIconType = if (textFieldValue.text.isEmpty()) {
                        null
                    } else {
                        TrailingIconType.ICON_TYPE_CLEAR
                    }
                } else {
                    // Losing focus reports the key that the field currently shows to the caller.
                    onSearchKeyChanged(textFieldValue.text)
                    // The hint comes back only for empty text; a non-empty field that loses focus
                    // keeps showing no hint.
                    if (textFieldValue.text.isEmpty()) {
                        hint = hintText
                    }
                    // An unfocused field with text shows the disabled clear variant instead of the
                    // active one.
                    trailingIconType = if (textFieldValue.text.isEmpty()) {
                        null
                    } else {
                        TrailingIconType.ICON_TYPE_CLEAR_DISABLED
                    }
                }
            },
            inputText = textFieldValue,
            enabled = isEnabled,
            isReadOnly = isReadOnly,
            onInputChange = {
                textFieldValue = it
                onSearchKeyChanged(textFieldValue.text)
            },
            leadingIcon = {
                if (isSearchComplete) {
                    NNIcon(
                        modifier = Modifier
                            .offset(4.dp)
                            .testTag(testTags.searchIcon),
                        image = NNIconImages.iconSymbolSearch24,
                        contentDescription = "icon search"
                    )
                } else {
                    NNCircularProgressIndicator(
                        modifier = Modifier
                            .offset(4.dp)
                            .testTag(testTags.progressIndicator),
                        size = NNCircularProgressIndicatorSize.MEDIUM
                    )
                }
            },
            trailingIconType = trailingIconType
        )
        // The no-bounce damping ratio keeps the spring from overshooting, so the fade settles
        // without bouncing.
        AnimatedVisibility(
            visible = hint != null,
            enter = fadeIn(spring(dampingRatio = Spring.DampingRatioNoBouncy), initialAlpha = 0f),
            exit = fadeOut(spring(dampingRatio = Spring.DampingRatioNoBouncy), targetAlpha = 0f)
        ) {
            // AnimatedVisibility still composes this content during the exit fade, but hint is
            // already null then, so nothing is drawn while it fades out.
            hint?.let {
                NNText(
                    modifier = Modifier.offset(x = 44.dp, y = -(NNSpacings.spacing02)),
                    text = it,
                    style = NNStyles.textMDRegular,
                    color = if (isEnabled) {
                        // A disabled field draws its hint in the subtle foreground color instead.
                        NNColors.foregroundDefault
                    } else {
                        NNColors.foregroundSubtle
                    }
                )
            }
        }
    }
}
