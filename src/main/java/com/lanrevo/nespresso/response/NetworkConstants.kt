/*
 * Holds HTTP status codes as compile-time constants, visible only inside this module.
 */
package com.lanrevo.nespresso.response

internal object NetworkConstants {
  const val UNAUTHORIZED_ERROR_CODE = 401
  const val FORBIDDEN_ERROR_CODE = 403
  const val NOT_FOUND_ERROR_CODE = 404
  const val TOO_MANY_REQUESTS_ERROR_CODE = 429
  const val SERVER_ERROR_CODE = 500
}
