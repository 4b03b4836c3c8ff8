/*
 * Turns telemetry and status messages into IoT messages and hands them to a per-machine
 * DataHubService, and during construction resends each stored message whose keyId matches an
 * endpoint configuration. Both send overloads build a key of the form brandId_machineId and a
 * payload, then call publishMessage. publishMessage wraps the built message in a
 * StoredDataHubMessage that carries its publish topic. Services are cached in the
 * DataHubServiceLocator by that key and created only when none is registered, so the first
 * endpoint configuration used for a key stays in use until the locator is cleared.
 */
package com.lanrevo.mse.iot.core.lib

import android.content.Context

import com.lanrevo.mse.iot.commons.internal.crypto.impl.AESCipher
import com.lanrevo.mse.iot.commons.internal.messagebuilder.MessageBuilder
import com.lanrevo.mse.iot.commons.internal.topic.impl.AwsTopicHelper
import com.lanrevo.mse.iot.commons.models.EndpointConfiguration
import com.lanrevo.mse.iot.commons.models.IotSdkHubClientConfiguration
import com.lanrevo.mse.iot.commons.models.MessageType
import com.lanrevo.mse.iot.commons.network.service.DataHubService
import com.lanrevo.mse.iot.commons.network.servicelocator.DataHubServiceLocator
import com.lanrevo.mse.iot.commons.persistence.model.StoredDataHubMessage
import com.lanrevo.mse.iot.commons.persistence.repository.IPersistence
import com.lanrevo.mse.iot.commons.persistence.repository.PersistenceImpl
import com.lanrevo.mse.iot.coord.machine.Machine
import com.lanrevo.mse.iot.coord.telemetry.StatusMessage
import com.lanrevo.mse.iot.coord.telemetry.TelemetryLibDescription
import com.lanrevo.mse.iot.coord.telemetry.TelemetryMessage
import com.lanrevo.mse.iot.coord.telemetry.TelemetryPart
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import com.lanrevo.mse.iot.core.models.IotSdkHubClientTelemetryPart
import com.lanrevo.mse.iot.core.utils.data.AnalyticsMessageDataGenerator

import java.util.UUID

/**
 * persistence defaults to PersistenceImpl(context, null) and is read only by the startup resend,
 * so passing another IPersistence controls which stored messages get replayed.
 */
class IotSdkHubClientLibDescription(private val context: Context,
                                    private val configuration: IotSdkHubClientConfiguration,
                                    private val serviceLocator: DataHubServiceLocator,
                                    private val telemetryPart: IotSdkHubClientTelemetryPart,
                                    private val messageBuilder:MessageBuilder,
                                    private val analyticsDataGenerator: AnalyticsMessageDataGenerator,
                                    private val persistence: IPersistence = PersistenceImpl(context, null)): TelemetryLibDescription {

    companion object{
        val crypto = AESCipher()
    }

    /**
     * Because this runs inside the constructor, creating the object can already create services
     * and send. It uses only constructor properties, which are set before this block runs;
     * backendName below is not yet assigned at this point.
     */
    init {
        // Messages left in storage from earlier runs are sent again on startup
        resendStoredMessages(configuration)
    }
    private val backendName: String = "IoT SDK Hub"


    override fun send(
        message: TelemetryMessage,
        machine: Machine,
        telemetryProtocol: TelemetryProtocol?,
    ) {
        val brandId = message.machineTelemetryPart.brandId
        // The same string serves as machine id and service key; brandId 3 and machineId 17 give
        // "3_17", which selects the cached service in getOrCreateDataHubService.
        val machineId = "${brandId}_${message.machineTelemetryPart.machineId}"
        val messageType = MessageType.TELEMETRY.type
        val messageData = buildMessageParts(message, telemetryPart, telemetryProtocol)

        publishMessage(brandId = brandId, machineId = machineId, messageType = messageType, messageData = messageData, machine)
    }

    override fun send(
        message: StatusMessage,
        machine: Machine,
    ) {

        val brandId = message.analyticsPart.brandId
        val machineId = "${brandId}_${message.analyticsPart.machineId}"
        val messageType = MessageType.ANALYTICS.type
        // Status messages carry analytics data built from the analytics part and the market
        // instead of the three-part telemetry payload.
        val messageData = analyticsDataGenerator.generateArrayOfMaps(message.analyticsPart, message.market)
        publishMessage(brandId = brandId, machineId = machineId, messageType = messageType, messageData = messageData, machine)
    }

    /**
     * Every part is serialized with the same protocol, which may be null; the list order (machine,
     * library telemetry part, app) is the order in which messageBuilder receives the parts.
     */
    private fun buildMessageParts(message: TelemetryMessage,
                                  telemetryPart: TelemetryPart,
                                  telemetryProtocol: TelemetryProtocol?): MutableList<Any>{
        return mutableListOf<Any>().apply { add(message.machineTelemetryPart.toJSONObject(telemetryProtocol))
            add(telemetryPart.toJSONObject(telemetryProtocol))
            add(message.appTelemetryPart.toJSONObject(telemetryProtocol)) }
    }

    private fun  getOrCreateDataHubService(context: Context, brandId: Int, topicKey: String, machine: Machine): DataHubService? {
        // The endpoint is chosen by the machine's keyId; when no configuration matches, item is
        // null and no service is created.
        val item = configuration.endpointConfigurations.find { it.keyId == machine.keyId }
        // A service already registered under topicKey is reused as is, even if the machine's keyId
        // now points to a different endpoint configuration.
        if (!serviceLocator.hasDataHubService(topicKey)){
            if (item != null) {
                serviceLocator.createDataHubService(context,
                    brandId,
                    topicKey,
                    item
                )
            }
        }
        // Returns null when no service was registered for the key and no configuration matched.
        return serviceLocator.getDataHubService(topicKey)
    }

    private fun  getDataHubServiceForMessage(customStoredDataHubMessage: StoredDataHubMessage,endpointConfiguration: EndpointConfiguration): DataHubService? {
        // The key is derived from the stored publish topic three times here; the check, the
        // creation and the lookup agree only because each call gets the same topic.
        if(!serviceLocator.hasDataHubService(AwsTopicHelper.getAwsTopickeyFromPublishTopic(customStoredDataHubMessage.topic))){
            serviceLocator.createDataHubService(context,
                customStoredDataHubMessage.brandId,
                AwsTopicHelper.getAwsTopickeyFromPublishTopic(customStoredDataHubMessage.topic),
                endpointConfiguration)

        }
        return serviceLocator.getDataHubService(AwsTopicHelper.getAwsTopickeyFromPublishTopic(customStoredDataHubMessage.topic))
    }

    private fun publishMessage(brandId: Int, machineId: String, messageType: Int, messageData: List<Any>, machine: Machine){
        // Gives the publish topic for the given messageType, which is stored with the message so a
        // later resend can derive the service key from it.
        val awsTopicHelper = AwsTopicHelper(brandId,machineId)
        val message = messageBuilder.buildIotMessage(messageData)
        val dataHubService: DataHubService? = getOrCreateDataHubService(context, brandId, machineId, machine)
        // Each message gets a fresh random UUID, the machine's keyId (used on resend to find its
        // endpoint) and the creation time in milliseconds.
        val customStoredDataHubMessage = StoredDataHubMessage(
            UUID.randomUUID().toString(),
            brandId,
            machine.keyId,
            awsTopicHelper.getPublishTopic(messageType),
            machine.serialNumber,
            message,
            System.currentTimeMillis(),
            0)

        // With a null service nothing is sent and the message goes nowhere else in this method.
        dataHubService?.sendMessage(customStoredDataHubMessage, messageType)
    }


    private fun resendStoredMessage(customStoredDataHubMessage: StoredDataHubMessage, endpointConfiguration: EndpointConfiguration){
        val dataHubService: DataHubService? = getDataHubServiceForMessage(customStoredDataHubMessage, endpointConfiguration)
        // Stored messages go through sendMessageFromStorage rather than sendMessage, which takes
        // no message type.
        dataHubService?.sendMessageFromStorage(customStoredDataHubMessage)
    }

    private fun resendStoredMessages(iotSdkHubClientConfiguration: IotSdkHubClientConfiguration){
        val allMessages = persistence.getAllMessages()
        // Nothing happens with an empty store or no endpoints; a stored message whose keyId
        // matches no endpoint is skipped and left untouched by this method.
        if (allMessages.isNotEmpty() && iotSdkHubClientConfiguration.endpointConfigurations.isNotEmpty()){
            allMessages.forEach(){
                val endpointConfiguration = iotSdkHubClientConfiguration.endpointConfigurations.find { item ->  it.keyId == item.keyId}
                if (endpointConfiguration != null) {
                    resendStoredMessage(it, endpointConfiguration)
                }
            }
        }
    }

    /**
     * Exposes the configuration parsed by the factory, including its endpoint list.
     */
    fun getIotSdkHubClientConfiguration() = configuration

    override fun getTelemetryBackendName() = backendName
}
