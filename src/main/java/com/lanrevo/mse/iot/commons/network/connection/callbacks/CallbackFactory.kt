/*
 * Declares how Kotlin lambdas become the AWS IoT MQTT callback interfaces, so a connection class
 * gets its SDK callbacks from an injectable factory instead of building them itself.
 */
package com.lanrevo.mse.iot.commons.network.connection.callbacks

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback

interface CallbackFactory {

    fun getConnectionCallback(lambda: (status: AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus?, t: Throwable?) -> Unit): AWSIotMqttClientStatusCallback
    fun getDeliveryCallback(lambda: (MessageDeliveryStatus: AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus?, status: Any?) -> Unit): AWSIotMqttMessageDeliveryCallback
    fun getReceiverCallback(lambda: (topic: String?, data: ByteArray?) -> Unit): AWSIotMqttNewMessageCallback
}
