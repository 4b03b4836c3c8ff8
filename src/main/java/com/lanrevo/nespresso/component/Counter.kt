/*
 * Describes a count badge for a tab icon: a count value plus a badge kind, and that kind supplies
 * the badge's background colour.
 */
package com.lanrevo.nespresso.component

import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** Kind of a counter badge: its background colour. */
enum class CounterType(val backgroundColor: NNColor) {
    NOTIFICATION(NNColors.backgroundDangerAccent),
}

/** A count shown on a tab icon; nothing shows while [value] is 0. */
data class Counter(val value: Int, val type: CounterType = CounterType.NOTIFICATION)
