/*
 * Runs the authentication provider against the local server. Each test gets a new TestBackend, and
 * so a fresh server and key store, in setUp. The server is shut down in tearDown. Requests are
 * read back with takeRequest in arrival order. For sign-in that order is the token call with Basic
 * credentials, the authorize call with a bearer token and code challenge, and the code exchange.
 * Tests that need a session call backend.signIn(), which consumes those three requests first.
 */
package com.lanrevo.nespresso.idp.service.auth

import android.app.Application
import android.util.Base64
import com.lanrevo.nespresso.TestBackend
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.idp.model.auth.AccessToken
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.impl.EcapiServiceImpl
import com.lanrevo.stubs.server.EcapiServer.Companion.TEST_EMAIL
import com.lanrevo.stubs.server.EcapiServer.Companion.TEST_PASSWORD
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthenticationProviderImplTest {

    private lateinit var backend: TestBackend
    /**
     * A getter, so it always reads the provider of the current backend.
     */
    private val provider get() = backend.idpService.authenticationProvider

    @Before
    fun setUp() {
        backend = TestBackend(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        backend.server.shutdown()
    }

    @Test
    fun signInTradesTheBasicTokenThroughPkceAndStoresTheTokens() {
        val result = runBlocking { provider.authenticate(TEST_EMAIL, TEST_PASSWORD) }

        assertEquals(AccessToken("at-1", "rt-1"), result.getOrThrow())
        val token = backend.server.takeRequest()
        assertEquals("/ecapi/identityprovider/v1/token", token.path)
        // The expected header is Basic plus the NO_WRAP Base64 of "email:password".
        assertEquals("Basic " + Base64.encodeToString("$TEST_EMAIL:$TEST_PASSWORD".toByteArray(), Base64.NO_WRAP), token.getHeader("Authorization"))
        val authorize = backend.server.takeRequest()
        assertEquals("/ecapi/identityprovider/v1/web-accounts/me/authorize", authorize.requestUrl!!.encodedPath)
        assertEquals("Bearer bearer-1", authorize.getHeader("Authorization"))
        val exchange = backend.server.takeRequest().requestUrl!!
        assertEquals("authorization_code", exchange.queryParameter("grant_type"))
        assertEquals("code-1", exchange.queryParameter("code"))
        // Recomputes the challenge from the verifier sent in the exchange: the SHA-256 digest,
        // encoded as URL-safe Base64 with no padding or line breaks. It must equal the challenge
        // sent at authorize, which ties the two calls together.
        val challenge = Base64.encodeToString(
            MessageDigest.getInstance("SHA-256").digest(exchange.queryParameter("code_verifier")!!.toByteArray()),
            Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE,
        )
        assertEquals(challenge, authorize.requestUrl!!.queryParameter("code_challenge"))
        assertEquals("at-1", provider.accessToken.value)
        // The refresh token is stored through NNSecureDataStore, which depends on the fake key
        // store that TestBackend installed.
        assertEquals("rt-1", NNSecureDataStore.getString(BaseAuthenticationProviderImpl.KEY_REFRESH_TOKEN, null))
    }

    @Test
    fun interceptorsSetUserAgentAndDeviceIdOnAllCallsAndSensorDataOnlyWhereIncluded() {
        runBlocking { provider.authenticate(TEST_EMAIL, TEST_PASSWORD) }

        val requests = List(3) { backend.server.takeRequest() }
        requests.forEach { assertTrue(it.getHeader("User-Agent")!!.startsWith("test-app/1.0 (Android/")) }
        val deviceIds = requests.map { it.getHeader("x-device") }.toSet()
        assertEquals(1, deviceIds.size)
        assertFalse(deviceIds.single().isNullOrEmpty())
        // Only the first request, the token call, carries sensor data. The other two must not.
        assertTrue(requests[0].getHeader("X-acf-sensor-data")!!.isNotEmpty())
        assertNull(requests[1].getHeader("X-acf-sensor-data"))
        assertNull(requests[2].getHeader("X-acf-sensor-data"))
    }

    @Test
    fun anEcapiCallAnswered401RefreshesTheTokensAndIsRetriedOnce() {
        backend.signIn()
        val ecapi = EcapiServiceImpl(backend.idpService, backend.ecapiConfig)
        backend.ecapi.expireAccessTokens()

        val info = runBlocking { ecapi.getBasicInfo() }.getOrThrow()

        assertEquals("Ann", info.primaryInfo)
        // The first basic-info call still sends the old access token and is refused.
        assertEquals("access-token=at-1", backend.server.takeRequest().getHeader("Cookie"))
        val refresh = backend.server.takeRequest().requestUrl!!
        assertEquals("refresh_token", refresh.queryParameter("grant_type"))
        assertEquals("rt-1", refresh.queryParameter("refresh_token"))
        val retry = backend.server.takeRequest()
        assertEquals("/ecapi/customers/v7/us/b2c/me/basic-info", retry.path)
        assertEquals("access-token=at-2", retry.getHeader("Cookie"))
        // Six requests: three for sign-in, then basic-info, the refresh and one retry. Any further
        // retry would raise the count.
        assertEquals(6, backend.server.requestCount)
        // The refresh also replaced the stored refresh token.
        assertEquals("rt-2", NNSecureDataStore.getString(BaseAuthenticationProviderImpl.KEY_REFRESH_TOKEN, null))
    }

    @Test
    fun logoutRevokesTheRefreshTokenAndClearsTheSession() {
        backend.signIn()

        assertTrue(runBlocking { provider.logout() }.isSuccess)

        val revoke = backend.server.takeRequest()
        assertEquals("DELETE", revoke.method)
        assertEquals("/ecapi/identityprovider/v1/web-accounts/me/refresh-token/rt-1", revoke.path)
        // Revocation puts the refresh token in the path and authorizes with the access token.
        assertEquals("Bearer at-1", revoke.getHeader("Authorization"))
        assertNull(provider.accessToken.value)
        assertFalse(NNSecureDataStore.hasValue(BaseAuthenticationProviderImpl.KEY_REFRESH_TOKEN))
    }

    @Test
    fun failedSignInsMapToTheirErrorResponses() {
        val wrongPassword = runBlocking { provider.authenticate(TEST_EMAIL, "wrong") }.exceptionOrNull()
        // The second and third attempts only move the server toward its brute-force answer; their
        // results are not checked.
        repeat(2) { runBlocking { provider.authenticate(TEST_EMAIL, "wrong") } }
        val bruteForce = runBlocking { provider.authenticate(TEST_EMAIL, "wrong") }.exceptionOrNull()

        assertTrue(wrongPassword is HttpError.Unauthorized)
        assertEquals(ErrorReason.BAD_TOKEN, (wrongPassword as HttpError).errorResponse?.errorReason)
        assertEquals("Wrong e-mail or password", wrongPassword.errorResponse?.message)
        assertTrue(bruteForce is HttpError.BruteForceThreat)
        assertEquals(90, (bruteForce as HttpError).errorResponse?.waitingSeconds)
        // Four attempts, four requests: a refused token call makes no follow-up requests.
        assertEquals(4, backend.server.requestCount)
        assertNull(provider.accessToken.value)
    }

    @Test
    fun deletingTheAccountClearsTheSessionAndItsSignInIsRefused() {
        backend.signIn()

        assertTrue(runBlocking { provider.deleteUser() }.isSuccess)

        assertEquals("/ecapi/customers/v7/us/b2c/account/me/deletion-requests", backend.server.takeRequest().path)
        assertNull(provider.accessToken.value)
        assertFalse(NNSecureDataStore.hasValue(BaseAuthenticationProviderImpl.KEY_REFRESH_TOKEN))
        val refused = runBlocking { provider.authenticate(TEST_EMAIL, TEST_PASSWORD) }.exceptionOrNull()
        // The cast throws ClassCastException if the refusal is any error other than Unauthorized.
        assertEquals(ErrorReason.INACTIVE_ACCOUNT, (refused as HttpError.Unauthorized).errorResponse?.errorReason)
    }
}
