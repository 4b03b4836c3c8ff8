/*
 * A nonce, its protocol number and its feature version as one value.
 */
package com.lanrevo.mse.iot.coord.machine.model

data class NonceObject(val nonce: String, val protocol: Int, val featureVersion: String)
