/*
 * Configures the identity-provider HTTP stack from an IdpConfiguration. The base URL and logging
 * flag are read straight from the config. The OkHttp client gets an IdpCookie cookie jar, and
 * every request passes through three header interceptors built fresh on each getHeaderInterceptors
 * call.
 */
package com.lanrevo.nespresso.idp.service.factory

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.idp.endpoint.EcapiNcsAuthEndpoints
import com.lanrevo.nespresso.idp.interceptor.AkamaiInterceptor
import com.lanrevo.nespresso.idp.interceptor.DeviceIdInterceptor
import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.service.sensor.SensorServiceImpl
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.idp.util.IdpCookie
import com.lanrevo.nespresso.interceptor.BaseHeaderInterceptor
import com.lanrevo.nespresso.interceptor.UserAgentInterceptor
import com.lanrevo.nespresso.useragent.UserAgentProviderImpl

import okhttp3.OkHttpClient

import java.util.UUID

class IdpServiceFactoryImpl(override val config: IdpConfiguration) : IdpServiceFactory() {

    override fun addHttpClientBuilderConfigs(httpClientBuilder: OkHttpClient.Builder) {
        // The cookie jar is set before the base configuration runs.
        httpClientBuilder.cookieJar(IdpCookie())
        super.addHttpClientBuilderConfigs(httpClientBuilder)
    }

    /**
     * The Akamai interceptor is limited to the listed endpoints. Per-request arguments are left
     * blank, and only country, channel, language, base URL and front end come from config.
     * ProgressiveRegistration appears twice, once for each AccountType.
     */
    private fun createAkamaiInterceptor(): BaseHeaderInterceptor =
            AkamaiInterceptor(SensorServiceImpl()).also {
                it.setIncludeEndpoints(listOf(
                        EcapiNcsAuthEndpoints.BasicAuthToken("", "", config.country, config.channel),
                        EcapiNcsAuthEndpoints.PostForgotPassword(config.baseUrl, config.country, config.channel, ""),
                        EcapiNcsAuthEndpoints.WebAccounts(config.country, config.channel,"","","",""),
                        EcapiNcsAuthEndpoints.ProgressiveRegistration(config.country,config.language, listOf(), listOf(), "", AccountType.PRIVATE, config.frontEnd),
                        EcapiNcsAuthEndpoints.ProgressiveRegistration(config.country,config.language, listOf(), listOf(), "", AccountType.COMPANY, config.frontEnd),
                        EcapiNcsAuthEndpoints.Link(config.country, config.channel,"","",""),
                ))
            }

    /**
     * The user-agent string is assembled from the app name and version plus device version,
     * manufacturer and name in the config.
     */
    private fun createUserAgentInterceptor(): BaseHeaderInterceptor = config.let {
        UserAgentInterceptor(
                UserAgentProviderImpl(
                        appVersion = it.appNameAndVersion,
                        deviceVersion = it.deviceVersion,
                        manufacturer = it.manufacturer,
                        deviceName = it.deviceName
                )
        )
    }

    /**
     * The generator returns a new random UUID string on each call; how it is used with
     * NNSecureDataStore is decided inside DeviceIdInterceptor.
     */
    private fun createDeviceIdInterceptor(): BaseHeaderInterceptor = DeviceIdInterceptor(
            idGenerator = { UUID.randomUUID().toString() },
            secureStorage = NNSecureDataStore
    )

    /**
     * Interceptors executed on all requests
     */
    override fun getHeaderInterceptors(): MutableList<BaseHeaderInterceptor>  = mutableListOf(
            createAkamaiInterceptor(), createUserAgentInterceptor(), createDeviceIdInterceptor()
    )

    override fun getBaseUrl(): String = config.baseUrl

    override fun isLoggingEnabled(): Boolean = config.loggingEnabled
}
