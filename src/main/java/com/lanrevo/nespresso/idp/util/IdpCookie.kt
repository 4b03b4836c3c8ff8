/*
 * Connects OkHttp's cookie jar to the WebView CookieManager. Requests send every cookie the
 * manager holds for the URL. Responses write back only the access-token and refresh-token cookies.
 */
package com.lanrevo.nespresso.idp.util

import android.webkit.CookieManager

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

internal class IdpCookie: CookieJar {
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val cookies = ArrayList<Cookie>()

        val allJarCookies = CookieManager.getInstance().getCookie(url.toString())
        // The manager returns a single string. Splitting it on commas and semicolons turns "a=1;
        // b=2" into "a=1" and "b=2". Pieces that Cookie.parse rejects are skipped.
        allJarCookies?.split(Regex("[,;]"))?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.let {
            for (cookie in it) {
                Cookie.parse(url = url, setCookie = cookie.trim { it <= ' ' })?.let { parsed -> cookies.add(parsed) }
            }
        }

        return cookies
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val tokenIncludedCookies = ArrayList<Cookie>()
        cookies.forEach {
            if (it.name == ACCESS_TOKEN || it.name == REFRESH_TOKEN) {
                tokenIncludedCookies.add(it)
            }
        }

        tokenIncludedCookies.forEach {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(url.toString(), it.toString())
            // Flushing after each write asks the manager to persist the token cookie right away.
            cookieManager.flush()
        }
    }
}
