package com.brirerex.barista.machine.nonce

/**
 *  Provides a method to generate a new nonce
 */
interface NonceGenerator {
    /**
     * Generate a new nonce
     */
    fun generateNonce(): String
}
