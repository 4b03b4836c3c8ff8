/*
 * Lists two usage intents, each carrying its hyphenated string form in value.
 */
package com.lanrevo.nespresso.util

enum class UsageIntent(val value: String) {
    ALL("all"),
    STANDARD_ORDER("standard-order"),
}
