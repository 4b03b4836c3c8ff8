/*
 * Removes a named SharedPreferences file, choosing the API by SDK level: deleteSharedPreferences
 * on Android N and later, otherwise clearing every entry. The version source is injectable.
 */
package com.lanrevo.nespresso.coreos.storage.secure.provider

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

internal class SharedPreferencesDeleter(
    private val androidVersionProvider: () -> Int = { getSdkVersion() }
) {
    companion object {
        private fun getSdkVersion() = Build.VERSION.SDK_INT
    }

    // NewApi lint is suppressed because the version check below guards deleteSharedPreferences.
    @SuppressLint("NewApi")
    fun delete(context: Context, filename: String) {
        if (androidVersionProvider() >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(filename)
        } else {
            context.clearPreferences(filename)
        }
    }

    // On older versions the file stays and is only emptied, and commit writes synchronously.
    private fun Context.clearPreferences(filename: String) {
        getSharedPreferences(filename, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
    }
}
