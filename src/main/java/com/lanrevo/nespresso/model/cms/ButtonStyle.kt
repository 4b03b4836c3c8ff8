/*
 * Button styles, each carrying the lowercase string value it stands for.
 */
package com.lanrevo.nespresso.model.cms

enum class ButtonStyle(val value: String) {
    PRIMARY("primary"),
    SECONDARY("secondary"),
    TERTIARY("tertiary")
}
