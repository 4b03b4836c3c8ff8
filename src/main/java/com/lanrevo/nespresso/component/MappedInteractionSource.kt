package com.lanrevo.nespresso.component

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Repeats the interactions of [source] with each press position moved by -[delta], so an
 * indication drawn in a child (e.g. the ripple around a tab icon) starts where the finger is.
 */
internal class MappedInteractionSource(source: InteractionSource, private val delta: Offset) : InteractionSource {
    /**
     * Links each original press to its shifted copy. The Cancel or Release that ends a press
     * refers to the original object, and it must be rebuilt around the same copy the collector
     * already received. The entry is removed when the press ends.
     */
    private val mappedPresses = mutableMapOf<PressInteraction.Press, PressInteraction.Press>()

    /**
     * Shifts each press by subtracting delta; a press at (30, 40) with delta (10, 10) becomes (20,
     * 30). A Cancel or Release whose press is not in the map passes through unchanged. The map is
     * shared by every collector of this flow.
     */
    override val interactions: Flow<Interaction> = source.interactions.map { interaction ->
        when (interaction) {
            is PressInteraction.Press -> PressInteraction.Press(interaction.pressPosition - delta)
                .also { mappedPresses[interaction] = it }
            is PressInteraction.Cancel -> mappedPresses.remove(interaction.press)
                ?.let { PressInteraction.Cancel(it) } ?: interaction
            is PressInteraction.Release -> mappedPresses.remove(interaction.press)
                ?.let { PressInteraction.Release(it) } ?: interaction
            else -> interaction
        }
    }
}
