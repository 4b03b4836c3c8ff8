/*
 * Pairs each channel with the lowercase string kept in value.
 */
package com.lanrevo.nespresso.ncs

enum class NcsChannel(val value: String) {
    B2C("b2c"),
    B2B("b2b"),
}
