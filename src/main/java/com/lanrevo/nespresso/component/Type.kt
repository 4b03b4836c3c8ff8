/*
 * A closed two-way choice between PADDED and HUG; no other value exists.
 */
package com.lanrevo.nespresso.component

enum class Type {
    PADDED,
    HUG
}
