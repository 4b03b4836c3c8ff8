/*
 * Names the kinds of trailing icon, with separate enabled and disabled clear variants.
 */
package com.lanrevo.nespresso.component

enum class TrailingIconType {
    ICON_TYPE_PASSWORD,
    ICON_TYPE_ERROR,
    ICON_TYPE_VALID,
    ICON_TYPE_CLEAR,
    ICON_TYPE_CLEAR_DISABLED
}
