package com.lanrevo.nespresso

import android.app.Application
import com.lanrevo.nespresso.idp.service.impl.IdpServiceImpl
import com.lanrevo.nespresso.idp.util.FrontEnd
import com.lanrevo.nespresso.idp.util.IdpChannel
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.EcapiConfiguration
import com.lormeto.cyfsecurity.CYFMonitor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

/**
 * Test fixture: the IdP and ECAPI configurations of market "us" pointed at a MockWebServer, with
 * the key store and the bot sensor that the IdP client needs.
 */
class TestBackend(val app: Application) {
    val server = MockWebServer().apply { start() }
    private val baseUrl = server.url("/").toString()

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

    init {
        FakeAndroidKeyStore.install()
        CYFMonitor.initializeSDK(app, baseUrl)
    }

    val idpService by lazy { IdpServiceImpl(app, idpConfig) }

    fun enqueue(code: Int, body: String = "", vararg headers: Pair<String, String>) {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body).apply { headers.forEach { addHeader(it.first, it.second) } })
    }

    /** The three answers of a sign-in: bearer token, authorization code, access and refresh tokens. */
    fun enqueueSignIn(accessToken: String = "at-1", refreshToken: String = "rt-1") {
        enqueue(200, """{"token":"bearer-1"}""")
        enqueue(200, """{"authorization_code":"code-1"}""")
        enqueue(200, """{"access_token":"$accessToken","refresh_token":"$refreshToken"}""", "Set-Cookie" to "access-token=$accessToken; Path=/")
    }
}
