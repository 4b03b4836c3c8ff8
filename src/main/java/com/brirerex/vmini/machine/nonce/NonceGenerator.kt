/*
 * Supplies the nonce that VMiniMachine.getNonce stores for manifest checks.
 */
package com.brirerex.vmini.machine.nonce

interface NonceGenerator {

    fun generateNonce(): String
}
