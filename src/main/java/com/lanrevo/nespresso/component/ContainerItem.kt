package com.lanrevo.nespresso.component

import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacing
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape

/** Shape, fill and elevation of a card-like list item. */
data class ContainerItem(
    val shape: NNShape = NNShape.RoundCornerRectangle(),
    val backgroundColor: NNColor = NNColors.backgroundDefault,
    val elevation: NNSpacing = NNSpacings.spacing00,
)
