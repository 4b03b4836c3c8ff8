/*
 * Draws a 1dp horizontal rule in the muted border colour. The rule is optionally inset by
 * spacing05 at both ends.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings

/** FULL_WIDTH spans its parent; MIDDLE_INSET leaves the content margin free at both ends. */
enum class NNDividerInset {
    MIDDLE_INSET,
    FULL_WIDTH,
}

/**
 * There is no modifier parameter, so the rule always spans the parent's width, minus the inset
 * padding when MIDDLE_INSET is used.
 */
@Composable
fun NNDivider(inset: NNDividerInset = NNDividerInset.FULL_WIDTH) {
    HorizontalDivider(
        modifier = if (inset == NNDividerInset.MIDDLE_INSET) Modifier.padding(horizontal = NNSpacings.spacing05.value) else Modifier,
        thickness = 1.dp,
        color = NNColors.borderMuted.value,
    )
}
