/*
 * Implemented once per request. body() cannot return null, so even a GET endpoint supplies a
 * RequestBody.
 */
package com.lanrevo.nespresso

import okhttp3.RequestBody

/**
 * Describes one HTTP call: the path relative to the base URL (or an absolute URL), its method,
 * query, headers and body. The Retrofit interfaces take these values at call time.
 */
interface Endpoint {
    fun path(): String
    fun method(): HTTPRequestMethod
    fun query(): Map<String, String>
    fun headers(): Map<String, String>
    fun body(): RequestBody
}
