/*
 * Fills the base factory's hooks for the ECAPI client: a cookie jar on the OkHttp builder, three
 * header interceptors, and the base URL and logging switch read from the configuration. The
 * interceptors are built fresh each time the header list is requested. The user agent's values are
 * fixed from the configuration at that moment.
 */
package com.lanrevo.nespresso.service.factory

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.idp.interceptor.AuthorisationInterceptor
import com.lanrevo.nespresso.idp.interceptor.DeviceIdInterceptor
import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.interceptor.BaseHeaderInterceptor
import com.lanrevo.nespresso.interceptor.UserAgentInterceptor
import com.lanrevo.nespresso.useragent.UserAgentProviderImpl
import com.lanrevo.nespresso.util.EcapiConfiguration
import com.lanrevo.nespresso.util.EcapiCookie
import java.util.UUID
import okhttp3.OkHttpClient

/**
 * ECAPI requests carry the access-token cookie of the sign-in (shared with the web view through
 * the cookie store); a 401 refreshes the tokens through the IdP and retries once.
 */
class EcapiServiceFactoryImpl(
    override val config: EcapiConfiguration,
    private val idpService: IdpService,
) : EcapiServiceFactory() {

    override fun addHttpClientBuilderConfigs(httpClientBuilder: OkHttpClient.Builder) {
        // The cookie jar is set before the base configuration runs, so any builder setting the
        // base applies comes after it.
        httpClientBuilder.cookieJar(EcapiCookie())
        super.addHttpClientBuilderConfigs(httpClientBuilder)
    }

    /**
     * Reads the four app and device values from config once, when the interceptor is built, and
     * passes them to the provider by name.
     */
    private fun createUserAgentInterceptor(): BaseHeaderInterceptor = config.let {
        UserAgentInterceptor(
            UserAgentProviderImpl(
                appVersion = it.appNameAndVersion,
                deviceVersion = it.deviceVersion,
                manufacturer = it.manufacturer,
                deviceName = it.deviceName,
            ),
        )
    }

    /**
     * Each call of the generator yields a new random UUID string, and the interceptor decides when
     * to call it.
     */
    private fun createDeviceIdInterceptor(): BaseHeaderInterceptor = DeviceIdInterceptor(
        idGenerator = { UUID.randomUUID().toString() },
        secureStorage = NNSecureDataStore,
    )

    /**
     * The list order is the order in which the interceptors are handed to the base class.
     */
    override fun getHeaderInterceptors(): MutableList<BaseHeaderInterceptor> = mutableListOf(
        createUserAgentInterceptor(),
        createDeviceIdInterceptor(),
        AuthorisationInterceptor(idpService.authenticationProvider),
    )

    /**
     * Returns config.baseUrl as read at the moment of each call, and this class keeps no copy.
     */
    override fun getBaseUrl(): String = config.baseUrl

    /**
     * Likewise read from config on every call and never cached here.
     */
    override fun isLoggingEnabled(): Boolean = config.loggingEnabled
}
