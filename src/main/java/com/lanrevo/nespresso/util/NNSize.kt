/*
 * Size choices for text components, declared largest first, so LARGE has ordinal 0.
 */
package com.lanrevo.nespresso.util

/** Size variants of text components, e.g. [NNTextLink]. */
enum class NNSize {
    LARGE,
    MEDIUM,
    SMALL,
}
