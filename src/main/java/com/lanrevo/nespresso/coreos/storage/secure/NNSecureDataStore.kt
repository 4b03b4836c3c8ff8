/*
 * Singleton facade over one encrypted SharedPreferences file. initSharedPreferences opens it
 * through EncryptedSharedPreferencesProvider, and every save, get, delete and contains call then
 * goes through encryptedSharedPreferences to that same instance. Calls made before
 * initSharedPreferences fail because the lateinit field is still unset.
 */
package com.lanrevo.nespresso.coreos.storage.secure

import android.content.Context
import android.content.SharedPreferences
import com.lanrevo.nespresso.coreos.storage.secure.provider.EncryptedSharedPreferencesProvider

object NNSecureDataStore {
    /**
     * Set by initSharedPreferences; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferencesObject: SharedPreferences

    /**
     * Calling this again replaces the held instance, and because the file name is fixed, every
     * call targets the same file.
     */
    fun initSharedPreferences(context: Context) {
        // The SharedPreferences file is recreated automatically if it can not be decrypted
        sharedPreferencesObject = EncryptedSharedPreferencesProvider().getEncryptedSharedPreferences(
            context,
            "secret_shared_prefs"
        )
    }

    /**
     * apply changes the in-memory values at once and writes to disk in the background, so the save
     * functions return Unit with no success flag.
     */
    fun saveInt(key: String, value: Int) = encryptedSharedPreferences().edit().putInt(key, value).apply()

    fun saveLong(key: String, value: Long) = encryptedSharedPreferences().edit().putLong(key, value).apply()

    fun saveBoolean(key: String, value: Boolean) = encryptedSharedPreferences().edit().putBoolean(key, value).apply()

    fun saveString(key: String, value: String) = encryptedSharedPreferences().edit().putString(key, value).apply()

    fun saveStringSet(key: String, value: Set<String>) =
        encryptedSharedPreferences().edit().putStringSet(key, value).apply()

    fun saveFloat(key: String, value: Float) = encryptedSharedPreferences().edit().putFloat(key, value).apply()

    fun getInt(key: String, defaultValue: Int): Int = encryptedSharedPreferences().getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = encryptedSharedPreferences().getLong(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        encryptedSharedPreferences().getBoolean(key, defaultValue)

    /**
     * Returns defaultValue, which may be null, when the key is absent.
     */
    fun getString(key: String, defaultValue: String?): String? =
        encryptedSharedPreferences().getString(key, defaultValue)

    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? =
        encryptedSharedPreferences().getStringSet(key, defaultValue)

    fun getFloat(key: String, defaultValue: Float) = encryptedSharedPreferences().getFloat(key, defaultValue)

    fun deleteValue(key: String) = encryptedSharedPreferences().edit().remove(key).apply()

    fun hasValue(key: String): Boolean = encryptedSharedPreferences().contains(key)

    private fun encryptedSharedPreferences(): SharedPreferences {
        return sharedPreferencesObject
    }
}
