/*
 * Reads two remote-config flags, refreshing the config before each read. The constructor resets
 * stored values. init, which both getters call first, registers settings and a live update
 * listener once, then fetches and activates on every call and tags performance metrics with the
 * market. Fetch failures are logged and swallowed, so reads fall back to the active or default
 * values.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.tools.PerformanceMetrics

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.tasks.await

import timber.log.Timber

@Singleton
@Suppress("TooManyFunctions")
class FirebaseRemoteDataSourceImpl @Inject constructor(
    private var remoteConfig: FirebaseRemoteConfig,
    private var performanceMetrics: PerformanceMetrics,
    private val persistentEnvironmentDataSource: PersistentEnvironmentDataSource
) : FirebaseRemoteDataSource {

    private val lazyConfigSettings by lazy { createConfigSettings() }
    /**
     * compareAndSet flips this from false to true only once, so settings and the listener are set
     * up on the first init call even if calls overlap.
     */
    private val listenerRegistered = AtomicBoolean(false)

    companion object {
        private fun createConfigSettings(): FirebaseRemoteConfigSettings =
            remoteConfigSettings {
                applyConfigSettings(this)
            }

        private fun applyConfigSettings(builder: FirebaseRemoteConfigSettings.Builder) {
            // With a one-second minimum interval, the fetch in nearly every init call can reach
            // the server instead of reusing a cached result.
            builder.minimumFetchIntervalInSeconds = 1L
        }
    }

    private fun getConfigSettings(): FirebaseRemoteConfigSettings {
        return lazyConfigSettings
    }

    init {
        remoteConfig.reset()
    }

    private fun addConfigUpdateListener() {
        remoteConfig.addOnConfigUpdateListener(
            object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    Timber.d("Updated keys: ${configUpdate.updatedKeys}")
                    // Activates pushed values at once so later getString and getBoolean reads see
                    // them without waiting for the next init.
                    remoteConfig.activate()
                }

                override fun onError(error: FirebaseRemoteConfigException) {
                    Timber.w("Config update error with code: ${error.code}", error)
                }
            }
        )
    }

    /**
     * Exceptions thrown outside the guarded fetch, such as from the market lookup, reach the
     * caller here.
     */
    override suspend fun getProactiveRatingRemoteConfig(): String {
        init()
        return remoteConfig.getString("proactive_rating")
    }

    /**
     * Any exception from init or the read, including the market lookup, is logged and the alert is
     * reported as off.
     */
    override suspend fun getUpdateAlert(): Boolean {
        try {
            init()
            return remoteConfig.getBoolean("present_app_update_alert")
        } catch (e: Exception) {
            Timber.e("${e.message}")
        }
        return false
    }

    override suspend fun init() {
        if (listenerRegistered.compareAndSet(false, true)) {
            remoteConfig.setConfigSettingsAsync(getConfigSettings())
            addConfigUpdateListener()
        }

        try {
            remoteConfig.fetchAndActivate().await()
        } catch (e: Exception) {
            Timber.e("${e.message}")
        }
        // Locale.ROOT keeps the upper-casing the same whatever the device language is.
        val marketName = persistentEnvironmentDataSource.environmentData.location.uppercase(
            Locale.ROOT)
        performanceMetrics.putAttribute("market", marketName)
    }
}
