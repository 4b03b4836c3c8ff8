/*
 * Adapts the AWS IoT MQTT manager to the DataHubConnection contract. Each public method gets an
 * SDK callback from the injected CallbackFactory, then calls the manager. Those callbacks
 * translate SDK statuses into the app's ConnectionStatus and DeliveryStatus values. Credentials
 * are built from the stored key pair on every connect, and publish and subscribe both use QoS 1.
 * When a message arrives, the receiver callback first unsubscribes from that message's topic and
 * then passes on the decoded text.
 */
package com.lanrevo.mse.iot.commons.network.connection.impl

import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.lanrevo.mse.iot.commons.models.ConnectionStatus
import com.lanrevo.mse.iot.commons.models.DeliveryStatus
import com.lanrevo.mse.iot.commons.models.IotCredentialsProvider
import com.lanrevo.mse.iot.commons.network.connection.DataHubConnection
import com.lanrevo.mse.iot.commons.network.connection.callbacks.CallbackFactory
import java.nio.charset.Charset
import timber.log.Timber

class AwsDataHubConnection(
    private val mqttManager: AWSIotMqttManager,
    private val accessKeyId: String,
    private val accessKeySecret: String,
    private val callbackFactory: CallbackFactory
) : DataHubConnection {

    private fun createConnectionCallback(iotConnectionCallback: (status: ConnectionStatus) -> Unit): AWSIotMqttClientStatusCallback {
        // The throwable is only logged; the status alone decides which ConnectionStatus is
        // reported.
        return callbackFactory.getConnectionCallback { status, e ->
            e?.let { error ->
                Timber.e(error, "Connection error")
            }
            when (status) {
                AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected -> {
                    iotConnectionCallback(ConnectionStatus.CONNECTED)
                }
                AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting -> {
                    iotConnectionCallback(ConnectionStatus.RECONNECTING)
                }
                AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting -> {
                    iotConnectionCallback(ConnectionStatus.CONNECTING)
                }
                else -> {
                    // Any other status, including null, is reported as DISCONNECTED.
                    iotConnectionCallback(ConnectionStatus.DISCONNECTED)
                }
            }
        }
    }

    private fun createDeliveryCallback(iotMessageDeliveryCallback: (status: DeliveryStatus) -> Unit): AWSIotMqttMessageDeliveryCallback {
        // The second SDK argument is ignored; publish passes null for it.
        return callbackFactory.getDeliveryCallback { status, _ ->
            when (status) {
                AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success -> {
                    iotMessageDeliveryCallback(DeliveryStatus.SUCCESS)
                }
                AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail -> {
                    iotMessageDeliveryCallback(DeliveryStatus.FAIL)
                }
                null -> {
                    // A null status counts as a failure, so a missing status still reaches the
                    // caller as FAIL.
                    iotMessageDeliveryCallback(DeliveryStatus.FAIL)
                }
                // Any other delivery status is not reported
                else -> {}
            }
        }
    }

    private fun createReceiverCallback(iotMessageReceiverCallback: (data: String?) -> Unit): AWSIotMqttNewMessageCallback {
        return callbackFactory.getReceiverCallback { topic, data ->
            topic?.let {
                // Runs before the caller sees the data; a null topic skips the unsubscribe and
                // still delivers the payload.
                unsubscribe(it)
            }
            // Payload bytes are decoded as UTF-8; a null payload reaches the caller as null, not
            // as an empty string.
            iotMessageReceiverCallback(data?.let { String(it, Charset.forName("UTF-8")) })
        }
    }

    override fun connect(iotConnectionCallback: (status: ConnectionStatus) -> Unit) {
        val credentialsProvider = IotCredentialsProvider(BasicAWSCredentials(
            accessKeyId,
            accessKeySecret
        ))
        val connectionCallback = createConnectionCallback(iotConnectionCallback)
        // The result arrives later through the callback, not as a return value, and the callback
        // can fire again on each status change.
        mqttManager.connect(credentialsProvider, connectionCallback)
    }

    override fun disconnect() {
        mqttManager.disconnect()
    }

    override fun publish(
        iotMessage: String,
        publishTopic: String,
        iotMessageDeliveryCallback: (status: DeliveryStatus) -> Unit
    ) {
        val delivery = createDeliveryCallback(iotMessageDeliveryCallback)
        // QoS 1 asks the broker for at-least-once delivery, so a message may arrive more than
        // once; the outcome comes back through the delivery callback.
        mqttManager.publishString(
            iotMessage, publishTopic,
            AWSIotMqttQos.QOS1, delivery, null
        )
    }

    override fun subscribe(topic: String, iotMessageReceiverCallback: (data: String?) -> Unit) {
        val subscriptionCallback = createReceiverCallback(iotMessageReceiverCallback)
        mqttManager.subscribeToTopic(topic, AWSIotMqttQos.QOS1, subscriptionCallback)
    }

    override fun unsubscribe(topic: String) {
        // Also called from the receiver callback for each arriving message.
        mqttManager.unsubscribeTopic(topic)
    }
}
