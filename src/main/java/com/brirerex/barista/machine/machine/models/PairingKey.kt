/*
 * Holds a pairing secret as eight bytes alongside a seed string.
 */
package com.brirerex.barista.machine.machine.models

data class PairingKey(
    var secret: ByteArray = ByteArray(8),
    var seed: String = ""
)
