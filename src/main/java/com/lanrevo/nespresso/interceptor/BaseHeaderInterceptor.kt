/*
 * Provides the endpoint filter shared by header interceptors. Subclasses add their headers in
 * proceedWithRequest, and intercept decides for each request whether to call it.
 */
package com.lanrevo.nespresso.interceptor

import com.lanrevo.nespresso.Endpoint
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor that adds its headers to every request, or, once [setIncludeEndpoints] was
 * called, only to the requests of those endpoints (same method, URL ending in the endpoint's
 * path). Other requests pass through unchanged.
 */
abstract class BaseHeaderInterceptor : Interceptor {

    private var includeEndpoints: List<Endpoint>? = null

    fun setIncludeEndpoints(endpoints: List<Endpoint>) {
        includeEndpoints = endpoints
    }

    abstract fun proceedWithRequest(chain: Interceptor.Chain): Response

    override fun intercept(chain: Interceptor.Chain): Response {
        // A null filter means every request goes to the subclass, while an empty list means none
        // does.
        val endpoints = includeEndpoints ?: return proceedWithRequest(chain)
        val request = chain.request()
        val url = request.url.newBuilder().query(null).build().toString()
        val included = endpoints.any {
            it.method().name == request.method && (url == it.path() || url.endsWith("/" + it.path()))
        }
        return if (included) proceedWithRequest(chain) else chain.proceed(request)
    }
}
