/*
 * Answer to a nonce request: an error or the nonce.
 */
package com.lanrevo.mse.iot.coord.machine.callbacks

import com.lanrevo.mse.iot.coord.machine.model.NonceObject

interface NonceCompletionBlock {
    fun onNonceReceived(throwable: Throwable?, nonceObject: NonceObject?)
}
