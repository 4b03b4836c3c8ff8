/*
 * Limits window size classes to three singleton objects, so a when expression over them can be
 * exhaustive.
 */
package com.lanrevo.nespresso.util

sealed class WindowType {
    data object Compact : WindowType()
    data object Medium : WindowType()
    data object Expanded : WindowType()
}
