/*
 * Builds the IoT SDK Hub telemetry backend from a configuration string. It resets the shared AWS
 * service locator and creates the library's telemetry part, message builder and analytics
 * generator. It then parses the configuration with a new AESCipher and passes everything to
 * IotSdkHubClientLibDescription. Because that constructor resends stored messages at once, calling
 * make may already create services and send data.
 */
package com.lanrevo.mse.iot.core.lib.factory

import android.content.Context

import com.lanrevo.mse.iot.commons.exceptions.IotSdkHubClientException
import com.lanrevo.mse.iot.commons.internal.crypto.impl.AESCipher
import com.lanrevo.mse.iot.commons.internal.messagebuilder.impl.MessageBuilderImpl
import com.lanrevo.mse.iot.commons.internal.messagegenerator.impl.TelemetryMessageGeneratorImpl
import com.lanrevo.mse.iot.commons.models.IotSdkHubClientConfiguration
import com.lanrevo.mse.iot.commons.network.servicelocator.impl.AwsDataHubServiceLocator
import com.lanrevo.mse.iot.coord.telemetry.TelemetryLibDescription
import com.lanrevo.mse.iot.coord.telemetry.TelemetryProtocol
import com.lanrevo.mse.iot.core.lib.IotSdkHubClientLibDescription
import com.lanrevo.mse.iot.core.models.IotSdkHubClientTelemetryPart
import com.lanrevo.mse.iot.core.utils.data.impl.AnalyticsMessageDataGeneratorImpl

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import org.json.JSONException

class IotSdkHubClientLibDescriptionFactory{
    companion object {
        @Throws(
            IotSdkHubClientException::class,
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class,
            JSONException::class
        )
        fun make(
            context: Context,
            iotSdkHubClientConfigurationsString: String,
            telemetryProtocol: TelemetryProtocol?
        ): TelemetryLibDescription {
            // The locator is a shared singleton, and the library creates a service only when none
            // exists for a key; clearing it stops services cached under an earlier configuration
            // from being reused.
            val serviceLocator = AwsDataHubServiceLocator.instance
            serviceLocator.clearServices()
            // The same protocol is also passed on each send call, where it serializes the message
            // parts.
            val telemetryPart = IotSdkHubClientTelemetryPart(
                context,
                telemetryProtocol
            )
            val messageBuilder = MessageBuilderImpl(
                TelemetryMessageGeneratorImpl())
            // Parsing happens after the locator was cleared, so an invalid string throws after the
            // previously cached services are already gone.
            val configuration = IotSdkHubClientConfiguration.from(iotSdkHubClientConfigurationsString,AESCipher())
            return IotSdkHubClientLibDescription(context,
                configuration,
                serviceLocator,
                telemetryPart,
                messageBuilder,
                AnalyticsMessageDataGeneratorImpl()
            )
        }
    }
}
