/*
 * Builds the endpoint list from a configuration string. The cipher's output is parsed as a JSON
 * array, and each element becomes an EndpointConfiguration. Malformed JSON or a missing field
 * throws JSONException, while an empty array throws IotSdkHubClientException with the generic
 * download-phase code.
 */
package com.lanrevo.mse.iot.commons.models

import com.lanrevo.mse.iot.commons.exceptions.IotSdkHubClientException
import com.lanrevo.mse.iot.commons.internal.crypto.impl.AESCipher
import org.json.JSONArray
import org.json.JSONException

/**
 * The data hub endpoints the libraries may use.
 */
data class IotSdkHubClientConfiguration(val endpointConfigurations: List<EndpointConfiguration>) {

    companion object {
        /**
         * Reads the configuration string: the cipher's output is a JSON array of endpoints, each
         * with "keyId", "url", "accessKeyId" and "accessKeySecret".
         */
        @Throws(IotSdkHubClientException::class, JSONException::class)
        fun from(configuration: String, cipher: AESCipher): IotSdkHubClientConfiguration {
            // JSONArray throws JSONException when the text is not an array, for example an object
            // "{}".
            val array = JSONArray(cipher.decrypt(configuration))
            // getString throws for a missing key, so one incomplete entry rejects the whole
            // configuration; extra keys are ignored.
            val endpoints = (0 until array.length()).map { i ->
                val item = array.getJSONObject(i)
                EndpointConfiguration(
                    keyId = item.getString("keyId"),
                    url = item.getString("url"),
                    accessKeyId = item.getString("accessKeyId"),
                    accessKeySecret = item.getString("accessKeySecret"),
                )
            }
            if (endpoints.isEmpty()) {
                throw IotSdkHubClientException("No endpoint configured", HubExitCode.GENERIC_DOWNLOAD_PHASE_ERROR.code)
            }
            return IotSdkHubClientConfiguration(endpoints)
        }
    }
}
