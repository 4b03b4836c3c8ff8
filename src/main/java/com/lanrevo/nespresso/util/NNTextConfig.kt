package com.lanrevo.nespresso.util

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** How a text is drawn, handed to [NNText] as one value. */
@Immutable
data class NNTextConfig(
    val style: NNStyle = NNStyles.textMDRegular,
    val textAlign: TextAlign = TextAlign.Start,
    val maxLines: Int = Int.MAX_VALUE,
    val overflow: TextOverflow = TextOverflow.Clip,
    val textColor: NNColor = NNColors.foregroundDefault,
)
