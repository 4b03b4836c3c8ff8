/*
 * Lets a value expose a display name through naming.
 */
package com.lanrevo.nespresso.component

/** A value with a display name. */
interface Namable {
    val naming: String
}
