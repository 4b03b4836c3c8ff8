/*
 * Draws text through Material3 Text using design-system tokens. The String overload wraps its text
 * in an AnnotatedString, and the config overload unpacks an NNTextConfig, so every path ends in
 * the AnnotatedString overload. That overload unwraps the colour token and resolves the style with
 * the current Context.
 */
package com.lanrevo.nespresso.util

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** Text drawn with a design-system [style] and [color]. */
@Composable
fun NNText(
    text: String,
    style: NNStyle = NNStyles.textMDRegular,
    modifier: Modifier = Modifier,
    color: NNColor = NNColors.foregroundDefault,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    minLines: Int = 1,
) = NNText(AnnotatedString(text), style, modifier, color, textAlign, maxLines, overflow, minLines)

/** [NNText] for styled text (spans, links). */
@Composable
fun NNText(
    text: AnnotatedString,
    style: NNStyle = NNStyles.textMDRegular,
    modifier: Modifier = Modifier,
    color: NNColor = NNColors.foregroundDefault,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    minLines: Int = 1,
) {
    // style.value needs a Context, read from LocalContext during composition; color.value passes
    // the raw Compose colour through, an unspecified one included.
    Text(
        text = text,
        modifier = modifier,
        color = color.value,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        minLines = minLines,
        style = style.value(LocalContext.current),
    )
}

/** [NNText] drawn as [config] says; a null config draws the default text style. */
@Composable
fun NNText(
    config: NNTextConfig?,
    textToShow: String,
    modifier: Modifier = Modifier,
) = (config ?: NNTextConfig()).let {
    // NNTextConfig has no minLines, so this path always uses the default of 1; a null config acts
    // like NNTextConfig() with all of its defaults.
    NNText(textToShow, it.style, modifier, it.textColor, it.textAlign, it.maxLines, it.overflow)
}
