/*
 * Enumerates the two channel codes; toString returns the lowercase code.
 */
package com.lanrevo.nespresso.util

enum class EcapiChannel (val value: String) {
    B2C("b2c"),
    B2B("b2b");

    override fun toString(): String = value
}
