/*
 * Lists three top-level product categories, each paired with a lowercase string value.
 */
package com.lanrevo.nespresso.util

enum class SuperCategory(val value: String) {
    CAPSULES("capsules"),
    ACCESSORIES("accessories"),
    MACHINES("machines"),
}
