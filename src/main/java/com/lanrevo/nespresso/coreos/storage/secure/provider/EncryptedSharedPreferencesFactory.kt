/*
 * Opens an EncryptedSharedPreferences file with the given master key, encrypting preference names
 * with deterministic AES-256-SIV and values with AES-256-GCM.
 */
package com.lanrevo.nespresso.coreos.storage.secure.provider

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

internal class EncryptedSharedPreferencesFactory {
    fun createEncryptedSharedPreferences(
        context: Context,
        filename: String,
        key: MasterKey
    ): SharedPreferences {
        // This can throw, for example when existing data cannot be decrypted with this key; the
        // provider catches that and rebuilds the file.
        return EncryptedSharedPreferences.create(
            context,
            filename,
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }
}
