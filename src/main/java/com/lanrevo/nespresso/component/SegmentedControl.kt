/*
 * Holds the state of a segmented control as immutable values. Each Segment carries a State that
 * picks its fill and text colour, and Segments.update returns a new list with the chosen index
 * selected.
 */
package com.lanrevo.nespresso.component

import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** The model of [NNSegmentedControl]. */
object SegmentedControl {

    /** State of a segment: its fill and its text colour. */
    enum class State(val background: NNColor, val fontColor: NNColor) {
        DEFAULT(NNColors.transparent, NNColors.foregroundDefault),
        SELECTED(NNColors.backgroundDefault, NNColors.foregroundDefault),
        TAPPED(NNColors.backgroundMuted, NNColors.foregroundDefault),
        DISABLED(NNColors.transparent, NNColors.foregroundDefault.disabled()),
    }

    /** Text styles of a segment's title and sub-title. */
    enum class SizeClass(val titleStyle: NNStyle, val label: NNStyle) {
        SMALL(NNStyles.textSMMedium, NNStyles.textXSMedium),
        LARGE(NNStyles.textMDMedium, NNStyles.textSMRegular),
    }

    data class Segment(
        val title: String,
        val state: State = State.DEFAULT,
        val subTitle: String? = null,
        val subLabel: String? = null,
        val iconLeft: NNIconImage? = null,
    )

    /**
     * selected() returns the first SELECTED index if several are selected, and an empty list also
     * yields 0.
     */
    data class Segments(val segments: List<Segment>) {
        /** Index of the SELECTED segment, 0 when none is. */
        fun selected(): Int = segments.indexOfFirst { it.state == State.SELECTED }.coerceAtLeast(0)

        /**
         * The segments with [index] SELECTED and the segment selected before back to DEFAULT;
         * a disabled segment stays disabled.
         */
        fun update(index: Int): Segments = Segments(
            segments.mapIndexed { i, segment ->
                when {
                    // The DISABLED check comes first, so a disabled segment is never selected.
                    // Choosing a disabled index, or an index outside the list, still turns the old
                    // selection back to DEFAULT and leaves none selected.
                    segment.state == State.DISABLED -> segment
                    i == index -> segment.copy(state = State.SELECTED)
                    // Example: [DEFAULT, SELECTED, DEFAULT] with index 2 gives [DEFAULT, DEFAULT,
                    // SELECTED]. TAPPED segments are kept as they are, and re-choosing the
                    // selected index keeps it SELECTED.
                    segment.state == State.SELECTED -> segment.copy(state = State.DEFAULT)
                    else -> segment
                }
            }
        )
    }
}
