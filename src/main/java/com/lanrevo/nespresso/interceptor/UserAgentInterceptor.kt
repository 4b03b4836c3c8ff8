/*
 * Adds the User-Agent header through BaseHeaderInterceptor, so it respects any endpoint filter set
 * on the instance.
 */
package com.lanrevo.nespresso.interceptor

import com.lanrevo.nespresso.useragent.UserAgentProviderImpl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the app's User-Agent header on each request.
 */
class UserAgentInterceptor(private val userAgentProvider: UserAgentProviderImpl) : BaseHeaderInterceptor() {

    override fun proceedWithRequest(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header(USER_AGENT, userAgentProvider.getUserAgent())
                .build(),
        )

    companion object {
        const val USER_AGENT = "User-Agent"
    }
}
