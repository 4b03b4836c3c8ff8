/*
 * Names the three colour styles a ghost button can take.
 */
package com.lanrevo.nespresso.component

/** Colour style of [NNGhostButton]: highlight, light (on dark surfaces) or black text. */
enum class Style {
    HIGHLIGHT,
    LIGHT,
    BLACK,
}
