package com.lanrevo.nespresso.component

/**
 * Enumeration for type purpose of the simple item in the List context menu.
 */
enum class SimpleItemType(override val naming: String) : Namable {
    RADIO(naming = "Radio"),
    /**
     * The naming string is kept as written, including its spelling, so any lookup that matches on
     * it must use the same text.
     */
    RADIO_LEADING(naming = "Radion Leading"),
    CHECKBOX(naming = "Checkbox"),
    CHECKBOX_LEADING(naming = "Checkbox Leading"),
    CHEVRON(naming = "Chevron"),
    TOGGLE(naming = "Toggle"),
    LOGOUT(naming = "Logout"),
    OPEN_IN_NEW(naming = "OpenInNew")
}
