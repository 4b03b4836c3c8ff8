/*
 * Abstracts clearing all cookies and reading a URL's cookie header as a Result.
 */
package com.lanrevo.nespresso.idp.service.auth

interface CookieService {
    fun clearCookies()

    fun getCookie(url: String): Result<String>
}
