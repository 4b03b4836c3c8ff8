/*
 * IotSdkHubClientConfiguration.from passes the configuration string through decrypt and parses
 * what it returns as JSON.
 */
package com.lanrevo.mse.iot.commons.internal.crypto.impl

/**
 * The reader of the hub configuration string. The configuration the product ships is encrypted
 * and stays hidden: no decoder is written here, so decrypt returns the text it is given (a plain
 * configuration passes through unchanged).
 */
class AESCipher {
    fun decrypt(text: String): String = text
}
