/*
 * Lays out a top app bar as a Box at least 56 dp tall with three overlapping layers. The first is
 * a start-aligned row with the navigation icon and, for LEFT_ALIGNED, the title. The second is a
 * title centred in the whole bar, used for DEFAULT. The third is an end-aligned row with the
 * actions. The title type decides which of the two places draws the title, and TopBarTitle draws
 * nothing for an empty title, so the default bar shows only the icon and actions.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/** Where the title of an [NNTopAppBar] sits: centred, or at the start next to the navigation icon. */
enum class TopBarTitleType {
    DEFAULT,
    LEFT_ALIGNED,
}

/**
 * The bar at the top of a screen: an optional navigation icon at the start, the [title], and
 * [actions] at the end.
 */
@Composable
fun NNTopAppBar(
    modifier: Modifier = Modifier,
    title: String = "",
    titleType: TopBarTitleType = TopBarTitleType.DEFAULT,
    navigationIcon: (@Composable () -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    backgroundColor: NNColor = NNColors.backgroundDefault,
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .background(backgroundColor.value)
            .padding(horizontal = NNSpacings.spacing03.value),
    ) {
        // The navigation icon comes first, so a left-aligned title sits right after it with
        // spacing03 on each side.
        Row(modifier = Modifier.align(Alignment.CenterStart), verticalAlignment = Alignment.CenterVertically) {
            navigationIcon?.invoke()
            if (titleType == TopBarTitleType.LEFT_ALIGNED) {
                TopBarTitle(title, TextAlign.Start, Modifier.padding(horizontal = NNSpacings.spacing03.value))
            }
        }
        // The centred title is placed on the Box, not in a row, so it stays centred in the full
        // width whatever the icon and actions measure. Only its spacing09 side padding separates
        // it from them, and a longer title is cut to one line with an ellipsis.
        if (titleType == TopBarTitleType.DEFAULT) {
            TopBarTitle(
                title,
                TextAlign.Center,
                Modifier.align(Alignment.Center).padding(horizontal = NNSpacings.spacing09.value),
            )
        }
        Row(
            modifier = Modifier.align(Alignment.CenterEnd),
            verticalAlignment = Alignment.CenterVertically,
            content = actions,
        )
    }
}

@Composable
private fun TopBarTitle(title: String, textAlign: TextAlign, modifier: Modifier) {
    if (title.isNotEmpty()) {
        NNText(
            text = title,
            style = NNStyles.headingMDBold,
            modifier = modifier.semantics { heading() },
            textAlign = textAlign,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
