/*
 * Bridges OkHttp's cookie handling to the WebView CookieManager store, so HTTP calls and web
 * content see the same cookies. Requests read the manager's cookie string for the URL and parse
 * it, while responses persist only the access-token cookie.
 */
package com.lanrevo.nespresso.util

import android.webkit.CookieManager
import java.io.IOException
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class EcapiCookie: CookieJar {
    @Throws(IOException::class)
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return buildList {
            CookieManager.getInstance().getCookie(url.toString())?.let { cookie ->
                cookie.split("[,;]".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                    .forEach {
                        Cookie.parse(url, it.trim { char -> char <= ' ' })?.let { parsed -> add(parsed) }
                    }
            }
        }
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Only the first access-token cookie is stored, and flush writes it to persistent storage
        // at once.
        cookies.firstOrNull { it.name == "access-token" }?.let {
            with(CookieManager.getInstance()) {
                setCookie(url.toString(), it.toString())
                flush()
            }
        }
    }
}
