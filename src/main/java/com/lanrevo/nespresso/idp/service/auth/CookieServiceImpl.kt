/*
 * Backs the cookie abstraction with Android's shared WebView CookieManager and turns missing
 * cookies or thrown exceptions into Result failures.
 */
package com.lanrevo.nespresso.idp.service.auth

import android.webkit.CookieManager

class CookieServiceImpl : CookieService {
    override fun clearCookies() {
        with(CookieManager.getInstance()) {
            removeAllCookies(null)
            flush()
        }
    }

    override fun getCookie(url: String): Result<String> = try {
        // A null cookie string means no cookie is set for this URL, so it becomes a failure.
        val cookie = CookieManager.getInstance().getCookie(url)
            ?: return Result.failure(Exception("Cookie not found"))
        Result.success(cookie)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
