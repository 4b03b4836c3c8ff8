/*
 * Starts the local EcapiServer when constructed and points both the IdP and ECAPI configurations
 * at the base URL it returns. Initialisation order matters. The base URL is read while the
 * configuration objects are built. The init block then installs the fake key store and starts
 * CYFMonitor against the same URL. idpService is lazy, so it is created only after all of this.
 */
package com.lanrevo.nespresso

import android.app.Application
import com.lanrevo.nespresso.idp.service.impl.IdpServiceImpl
import com.lanrevo.nespresso.idp.util.FrontEnd
import com.lanrevo.nespresso.idp.util.IdpChannel
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.EcapiConfiguration
import com.lanrevo.stubs.server.EcapiServer
import com.lormeto.cyfsecurity.CYFMonitor
import kotlinx.coroutines.runBlocking

/**
 * Test fixture: the IdP and ECAPI configurations of market "us" pointed at the local server
 * ([EcapiServer]), with the key store and the bot sensor that the IdP client needs.
 */
class TestBackend(val app: Application) {
    val ecapi = EcapiServer()
    /**
     * Must be declared before idpConfig and ecapiConfig, whose overrides copy it when those
     * objects are built. Moved lower, they would read null.
     */
    private val baseUrl = ecapi.start()

    /** The requests the server received. */
    val server get() = ecapi.server

    val idpConfig = object : IdpConfiguration {
        override val baseUrl = this@TestBackend.baseUrl
        override val baseUrlNcs = this@TestBackend.baseUrl
        override val appNameAndVersion = "test-app/1.0"
        override val country = "us"
        override val language = "en"
        override val channel = IdpChannel.B2C
        override val frontEnd = FrontEnd.ANDROID_APP_V2
        override val loggingEnabled = false
    }

    val ecapiConfig = object : EcapiConfiguration {
        override val country = "us"
        override val language = "en"
        override val channel = EcapiChannel.B2C
        override val appNameAndVersion = "test-app/1.0"
        override val baseUrl = this@TestBackend.baseUrl
    }

    /**
     * Runs after the property initializers above, so baseUrl is set by this point.
     */
    init {
        FakeAndroidKeyStore.install()
        CYFMonitor.initializeSDK(app, baseUrl)
    }

    val idpService by lazy { IdpServiceImpl(app, idpConfig) }

    /** Signs the test account in through the app's provider and takes its three requests off the record. */
    fun signIn() {
        runBlocking { idpService.authenticationProvider.authenticate(EcapiServer.TEST_EMAIL, EcapiServer.TEST_PASSWORD) }.getOrThrow()
        // takeRequest waits for a request to arrive, so this blocks if sign-in makes fewer than
        // three calls. Taking them here lets a test's first takeRequest return its own call.
        repeat(3) { server.takeRequest() }
    }
}
