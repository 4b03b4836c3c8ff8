/*
 * The five verbs an Endpoint can return from method().
 */
package com.lanrevo.nespresso

/**
 * The HTTP verbs the endpoint descriptions use.
 */
enum class HTTPRequestMethod {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE,
}
