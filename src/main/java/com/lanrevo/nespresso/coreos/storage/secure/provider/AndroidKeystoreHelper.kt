/*
 * Manages the Android Keystore entry for the preferences master key: getOrCreate builds an
 * AES-256-GCM MasterKey under an alias, creating the key if it is absent, and delete removes that
 * alias.
 */
package com.lanrevo.nespresso.coreos.storage.secure.provider

import android.content.Context
import androidx.security.crypto.MasterKey
import java.security.KeyStore

internal class AndroidKeystoreHelper {
    fun getOrCreate(context: Context, alias: String): MasterKey {
        return MasterKey.Builder(context, alias)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
    }

    fun delete(alias: String) {
        try {
            KeyStore.getInstance("AndroidKeyStore").apply {
                // The AndroidKeyStore must be loaded before containsAlias or deleteEntry can be
                // called.
                load(null)
                if (containsAlias(alias)) {
                    deleteEntry(alias)
                }
            }
        } catch (e: Exception) {
        }
    }
}
