/*
 * Returns a usable encrypted preferences file even when the existing one cannot be opened. It
 * first tries to open the file with the default master key alias; on any exception it deletes the
 * file and the key, then creates both again. The three collaborators are constructor parameters
 * with defaults, so they can be replaced.
 */
package com.lanrevo.nespresso.coreos.storage.secure.provider

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.MasterKey

internal class EncryptedSharedPreferencesProvider(
    private val factory: EncryptedSharedPreferencesFactory = EncryptedSharedPreferencesFactory(),
    private val deleter: SharedPreferencesDeleter = SharedPreferencesDeleter(),
    private val keystoreHelper: AndroidKeystoreHelper = AndroidKeystoreHelper()
) {
    private val masterKeyAlias = MasterKey.DEFAULT_MASTER_KEY_ALIAS

    fun getEncryptedSharedPreferences(context: Context, filename: String): SharedPreferences {
        return tryOpen(context, filename, masterKeyAlias)
            ?: deleteAndRecreate(context, filename, masterKeyAlias)
    }

    private fun tryOpen(context: Context, filename: String, alias: String): SharedPreferences? {
        return try {
            factory.createEncryptedSharedPreferences(
                context, filename, keystoreHelper.getOrCreate(context, alias)
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * All stored values are lost here, and any exception from this second create reaches the
     * caller.
     */
    private fun deleteAndRecreate(context: Context, filename: String, alias: String): SharedPreferences {
        // The file is removed before the key, so the new key never meets data encrypted with the
        // old one.
        deleter.delete(context, filename)
        keystoreHelper.delete(alias)
        return factory.createEncryptedSharedPreferences(
            context, filename, keystoreHelper.getOrCreate(context, alias)
        )
    }
}
