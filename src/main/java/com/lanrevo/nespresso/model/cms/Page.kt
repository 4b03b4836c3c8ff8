/*
 * Five constants, each carrying a string value; four of them repeat their own name.
 */
package com.lanrevo.nespresso.model.cms

enum class Page(val value: String) {
    SKIP_NEXT_SHIPMENT("SKIP_NEXT_SHIPMENT"),
    EDIT_PRODUCTS("EDIT_PRODUCTS"),
    EDIT_FREQUENCY("EDIT_FREQUENCY"),
    MANAGE_EASY_ORDER("MANAGE_EASY_ORDER"),
    NO_REDIRECTION("")
}
