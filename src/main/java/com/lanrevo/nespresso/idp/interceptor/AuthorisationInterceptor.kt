package com.lanrevo.nespresso.idp.interceptor

import com.lanrevo.nespresso.idp.service.auth.AuthenticationProvider
import com.lanrevo.nespresso.interceptor.BaseHeaderInterceptor
import com.lanrevo.nespresso.response.HttpError
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * An interceptor for requests of the identity provider.
 * It handles authorisation errors and refreshes the access token if necessary.
 *
 * @param authProvider An instance of [AuthenticationProvider] used to retrieve authentication data.
 * @param lock An instance of [ReentrantLock] used to synchronize access to the interceptor.
 */
internal class AuthorisationInterceptor(
    private val authProvider: AuthenticationProvider,
    private val lock: ReentrantLock = ReentrantLock()
) : BaseHeaderInterceptor() {

    /**
     * Proceed with the request. On an unauthorised response, refresh the access token
     * and retry the request.
     *
     * @param chain The interceptor chain.
     * @return The response from the server.
     */
    override fun proceedWithRequest(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request().newBuilder().build()

        // The first attempt uses whatever token the request already carries; only a 401 triggers a
        // refresh.
        val response = chain.proceed(originalRequest)

        if (response.code == UNAUTHORIZED) {
            // The 401 body is closed before retrying, but the same object may still be returned on
            // failure, so callers must not read its body.
            response.close()

            // tryLock lets one thread refresh; concurrent 401s wait for it instead of starting
            // their own refresh.
            return if (lock.tryLock()) {
                try {
                    runBlocking {
                        // runBlocking bridges the suspend refresh into OkHttp's synchronous chain
                        // and blocks the calling thread until it finishes.
                        refreshAccessTokenAndRetryRequest(chain, originalRequest, response)
                    }
                } catch (e: Exception) {
                    response
                } finally {
                    lock.unlock()
                }
            } else {
                // Wait for the refresh running on another thread, then retry.
                lock.lock()
                lock.unlock()
                chain.proceed(originalRequest)
            }
        } else {
            return response
        }
    }

    private suspend fun refreshAccessTokenAndRetryRequest(
        chain: Interceptor.Chain,
        originalRequest: Request,
        originalResponse: Response
    ): Response {
        return try {
            val authResponse = authProvider.refreshToken()
            val retryResponse = chain.proceed(originalRequest)
            // Auth data is cleared only when both the refresh failed and the retry is still 401,
            // so a transient refresh failure with a good retry keeps the session.
            if (authResponse.isFailure && retryResponse.code == UNAUTHORIZED) {
                authProvider.clearAuthenticationData()
            }
            retryResponse
        } catch (e: HttpError) {
            originalResponse
        }
    }

    companion object {
        const val UNAUTHORIZED = 401
    }
}
