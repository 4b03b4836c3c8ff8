/*
 * Builds the FOTA library description from an Android context and a configuration string. It takes
 * the AWS data hub service locator instance and clears its services. It then creates a new FOTA
 * message data generator and a message builder backed by a telemetry message generator. Finally it
 * parses the configuration with an AES cipher and passes all of these to IotSdkFotaLibDescription.
 */
package com.lanrevo.mse.iot.fota.lib.factory

import android.content.Context
import com.lanrevo.mse.iot.commons.internal.crypto.impl.AESCipher
import com.lanrevo.mse.iot.commons.internal.messagebuilder.impl.MessageBuilderImpl
import com.lanrevo.mse.iot.commons.internal.messagegenerator.impl.TelemetryMessageGeneratorImpl
import com.lanrevo.mse.iot.commons.models.IotSdkHubClientConfiguration
import com.lanrevo.mse.iot.commons.network.servicelocator.DataHubServiceLocator
import com.lanrevo.mse.iot.commons.network.servicelocator.impl.AwsDataHubServiceLocator
import com.lanrevo.mse.iot.coord.fota.FotaLibDescription
import com.lanrevo.mse.iot.fota.lib.IotSdkFotaLibDescription
import com.lanrevo.mse.iot.fota.utils.data.impl.FotaMessageDataGeneratorImpl

class IotSdkFotaLibDescriptionFactory {
    companion object {
        fun make(context: Context, iotSdkHubClientConfigurationsString: String): FotaLibDescription {
            val dataHubServiceLocator: DataHubServiceLocator = AwsDataHubServiceLocator.instance
            // Clearing runs on every call to make, before anything is built, so services
            // registered on this locator instance earlier are dropped.
            dataHubServiceLocator.clearServices()
            val fotaMessageDataGenerator = FotaMessageDataGeneratorImpl()

            val telemetryMessageGenerator = TelemetryMessageGeneratorImpl()
            val messageBuilder = MessageBuilderImpl(telemetryMessageGenerator)

            val cipher = AESCipher()
            // The cipher is handed to the parser along with the string, so parsing depends on it
            // rather than on plain text alone.
            val configuration = IotSdkHubClientConfiguration.from(iotSdkHubClientConfigurationsString, cipher)
            return IotSdkFotaLibDescription(
                context, configuration,
                dataHubServiceLocator, fotaMessageDataGenerator, messageBuilder
            )
        }
    }
}
