/*
 * Builds an AWS-backed DataHubConnection from an endpoint configuration. The URL loses its https
 * scheme and is used to create an MQTT manager. That manager, the key pair and an
 * AwsCallbackFactory are then handed to AwsDataHubConnection.
 */
package com.lanrevo.mse.iot.commons.network.connection.factory

import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.lanrevo.mse.iot.commons.models.EndpointConfiguration
import com.lanrevo.mse.iot.commons.network.connection.DataHubConnection
import com.lanrevo.mse.iot.commons.network.connection.callbacks.impl.AwsCallbackFactory
import com.lanrevo.mse.iot.commons.network.connection.impl.AwsDataHubConnection

class DataHubConnectionFactory {

    companion object {
        fun stripHttpsPrefix(decryptedUrl: String): String {
            return decryptedUrl.removePrefix("https://")
        }

        fun make(
            topicKey: String,
            endpointConfiguration: EndpointConfiguration
        ): DataHubConnection? {
            try {
                val url = stripHttpsPrefix(endpointConfiguration.url)
                val accessKeyId = endpointConfiguration.accessKeyId
                val accessKeySecret = endpointConfiguration.accessKeySecret

                return AwsDataHubConnection(
                    AWSIotMqttManager(topicKey, url),
                    accessKeyId,
                    accessKeySecret,
                    AwsCallbackFactory()
                )
            } catch (e: Exception) {
                // Any exception while building, including one from the AWSIotMqttManager
                // constructor, ends in null without logging, so callers must check the result.
                return null
            }
        }
    }
}
