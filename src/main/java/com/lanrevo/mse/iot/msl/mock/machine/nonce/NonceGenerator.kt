/*
 * Source of nonce strings for the simulated machine.
 */
package com.lanrevo.mse.iot.msl.mock.machine.nonce

interface NonceGenerator {

    fun generateNonce(): String
}
