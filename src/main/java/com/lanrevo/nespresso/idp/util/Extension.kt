/*
 * Shared helpers: choosing the current locale, resolving error strings where some take a length
 * argument, reading typed Intent extras on any API level, and Base64-encoding strings.
 */
package com.lanrevo.nespresso.idp.util

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable

import androidx.annotation.StringRes

import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper.errorStringIds

import java.io.Serializable
import java.util.Locale

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

internal fun Context.getCurrentLocale(): Locale {
    val locales = resources.configuration.locales
    // Takes the first configured locale and falls back to the JVM default when the list is empty.
    return if (locales.size() > 0) {
        locales[0]
    } else {
        Locale.getDefault()
    }
}

internal fun getStringFromRes(context: Context, @StringRes stringRes: Int, maxLength: Int = 0): String? {
    if (stringRes == 0) return null
    // A zero id gives null. The name-related error strings get maxLength as a format argument, for
    // example a limit of 30. All other strings are read without arguments.
    return when (stringRes) {
        in listOf(
            errorStringIds["firstName"],
            errorStringIds["lastName"],
            errorStringIds["companyName"],
            errorStringIds["contactName"],
        ) -> context.getString(stringRes, maxLength)

        else -> context.getString(stringRes)
    }
}

internal inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? {
    // API 33 added the class-typed getter; older releases use the deprecated untyped one.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getParcelableExtra<T>(key)
    }
}

internal inline fun <reified T : Serializable> Intent.serializable(key: String): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key) as T?
    }
}

@OptIn(ExperimentalEncodingApi::class)
internal fun String.toBase64(): String {
    // Encodes the UTF-8 bytes with the standard padded alphabet, so "ab" becomes "YWI=".
    return Base64.encode(this.toByteArray())
}
