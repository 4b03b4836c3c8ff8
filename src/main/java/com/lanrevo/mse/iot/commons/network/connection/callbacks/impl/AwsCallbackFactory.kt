/*
 * Implements the callback factory by wrapping each given lambda in the matching AWS IoT SDK
 * callback through SAM conversion, and forwards every argument unchanged.
 */
package com.lanrevo.mse.iot.commons.network.connection.callbacks.impl

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.lanrevo.mse.iot.commons.network.connection.callbacks.CallbackFactory

class AwsCallbackFactory: CallbackFactory {
    override fun getConnectionCallback(lambda: (status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus?, t: Throwable?) -> Unit): AWSIotMqttClientStatusCallback {
        // Arguments pass straight through, so a null status or throwable reaches the lambda as is;
        // nothing is filtered here.
        return AWSIotMqttClientStatusCallback { status, t ->  lambda(status, t)}
    }

    override fun getDeliveryCallback(lambda: (MessageDeliveryStatus: AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus?, status: Any?) -> Unit): AWSIotMqttMessageDeliveryCallback {
        return AWSIotMqttMessageDeliveryCallback { MessageDeliveryStatus, status ->  lambda(MessageDeliveryStatus, status)}
    }

    override fun getReceiverCallback(lambda: (topic: String?, data: ByteArray?) -> Unit): AWSIotMqttNewMessageCallback {
        // The raw payload bytes are forwarded without decoding, which is left to the lambda.
        return AWSIotMqttNewMessageCallback{ topic, data ->  lambda(topic, data)}
    }
}
