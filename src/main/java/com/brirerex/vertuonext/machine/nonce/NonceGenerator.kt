/*
 * Declares the contract for producing a fresh random nonce string.
 */
package com.brirerex.vertuonext.machine.nonce

interface NonceGenerator {

    fun generateNonce(): String
}
