/*
 * Lists the b2c and b2b channels with their lowercase string values.
 */
package com.lanrevo.nespresso.idp.util

enum class IdpChannel(val value: String) {
    B2C("b2c"),
    B2B("b2b"),
}
