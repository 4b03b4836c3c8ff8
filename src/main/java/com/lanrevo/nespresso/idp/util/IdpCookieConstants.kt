/*
 * Names of the only response cookies IdpCookie stores; Java sees them in IdpCookieKt.
 */
@file:JvmName("IdpCookieKt")

package com.lanrevo.nespresso.idp.util

internal const val ACCESS_TOKEN = "access-token"
internal const val REFRESH_TOKEN = "refresh-token"
