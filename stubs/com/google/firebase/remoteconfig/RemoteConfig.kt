// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served by the
// registry). It keeps Remote Config's layers: the template that a fetch reads (the stand-in's server
// side, holding the two keys the app reads), the fetched values and the active values that reads
// return. A fetch honours the minimum fetch interval; changes it finds in the template are reported
// to the config-update listeners, and activate makes the fetched values the active ones.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase
import com.google.firebase.FirebaseException
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfig private constructor() {
    private val fetched = mutableMapOf<String, String>()
    private val active = mutableMapOf<String, String>()
    private val listeners = mutableListOf<ConfigUpdateListener>()
    private var settings = FirebaseRemoteConfigSettings.Builder().build()
    private var lastFetchMillis = 0L

    @Synchronized
    fun reset(): Task<Void?> {
        fetched.clear()
        active.clear()
        settings = FirebaseRemoteConfigSettings.Builder().build()
        lastFetchMillis = 0L
        return Tasks.forResult(null)
    }

    @Synchronized
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    @Synchronized
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener) {
        listeners += listener
    }

    @Synchronized
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        if (lastFetchMillis == 0L || now - lastFetchMillis >= settings.minimumFetchIntervalInSeconds * 1000) {
            lastFetchMillis = now
            val updated = (template.keys + fetched.keys).filterTo(mutableSetOf()) { template[it] != fetched[it] }
            fetched.clear()
            fetched.putAll(template)
            // Listeners hear only of changes that a fetch finds, whereas Firebase tells them over
            // its real-time connection without any fetch.
            if (updated.isNotEmpty()) listeners.toList().forEach { it.onUpdate(ConfigUpdate(updated)) }
        }
        return activate()
    }

    @Synchronized
    fun activate(): Task<Boolean> {
        // Compares values, so a fetch that changed nothing gives false, whereas Firebase returns
        // true whenever fetched values newer than the active ones exist.
        val changed = active != fetched
        active.clear()
        active.putAll(fetched)
        return Tasks.forResult(changed)
    }

    @Synchronized
    fun getString(key: String): String = active[key] ?: ""

    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("1", "true", "t", "yes", "y", "on")

    companion object {
        /** The stand-in's server side: the values that a fetch gets. */
        @JvmField
        val template: MutableMap<String, String> =
            ConcurrentHashMap(mapOf("proactive_rating" to "", "present_app_update_alert" to "false"))

        internal val shared by lazy { FirebaseRemoteConfig() }
    }
}

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.shared

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 12 * 3600L

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

fun remoteConfigSettings(init: FirebaseRemoteConfigSettings.Builder.() -> Unit): FirebaseRemoteConfigSettings =
    FirebaseRemoteConfigSettings.Builder().apply(init).build()

class ConfigUpdate(val updatedKeys: Set<String>)

interface ConfigUpdateListener {
    fun onUpdate(configUpdate: ConfigUpdate)

    fun onError(error: FirebaseRemoteConfigException)
}

class FirebaseRemoteConfigException(message: String, val code: Int) : FirebaseException(message)
