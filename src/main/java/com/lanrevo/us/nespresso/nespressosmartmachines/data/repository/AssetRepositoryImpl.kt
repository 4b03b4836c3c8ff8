/*
 * Serves app configuration read from bundled JSON assets, plus one remote config value. Loop data,
 * market features and legal types are read once and kept in nullable fields. In those fields null
 * means either not yet loaded or the last read failed, so a failed read is retried on the next
 * call. The proactive rating config comes from FirebaseRemoteDataSourceImpl, falls back to a
 * default, and is cached even when it is the default. Machine care, instruction video and cup
 * customization data are read and parsed again on every call.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.CupCustomizationTableResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.InstructionsVideoResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MachineCareResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.MainLoopData
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.ProactiveRatingRemoteConfig
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.FirebaseRemoteDataSourceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AssetRepositoryImpl @Inject constructor(
    @param:ApplicationContext val context: Context,
    private val firebaseRemoteDataSource: FirebaseRemoteDataSourceImpl
) :
    AssetRepository {

    companion object {
        /**
         * Asset file names, opened through context.assets relative to the assets root.
         */
        const val LOOP_FILE = "loop_nespresso.json"
        const val MARKET_FEATURES = "market_features.json"
        const val LEGALS_TYPE_FILE = "legals.json"
        const val MACHINE_CARE_FILE = "machine_care.json"
        const val INSTRUCTIONS_VIDEO_FILE = "instructions_videos.json"
        const val CUP_CUSTOMIZATION_TABLE_FILE = "cup_customization_table.json"
    }

    private var loopDataCache: Map<String, MainLoopData>? = null
    private var marketFeaturesCache: String? = null
    private var legalsTypeCache: Map<String, List<String>>? = null
    private var proactiveRatingConfigCache: ProactiveRatingRemoteConfig? = null

    /**
     * Uses T::class.java, so it suits only non-generic types; the map readers below build a
     * TypeToken instead so their type arguments are kept.
     */
    private inline fun <reified T> parseJson(jsonString: String): T =
        Gson().fromJson(jsonString, T::class.java)

    override fun getLoopData(hardwareVersion: String): MainLoopData? {
        if (loopDataCache == null) {
            // Only IOException is caught, so malformed JSON makes Gson throw out of this method
            // and leaves the cache null.
            loopDataCache = try {
                val jsonString = context.assets.open(LOOP_FILE)
                    .bufferedReader().use { it.readText() }

                val type = object : TypeToken<Map<String, MainLoopData>>() {}.type
                Gson().fromJson(jsonString, type)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
        // Returns null both when the file could not be read and when no entry matches
        // hardwareVersion.
        return loopDataCache?.get(hardwareVersion)
    }

    override fun getMarketFeatures(): String? {
        if (marketFeaturesCache == null) {
            marketFeaturesCache = try {
                context.assets.open(MARKET_FEATURES)
                    .bufferedReader().use { it.readText() }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
        return marketFeaturesCache
    }

    override suspend fun getProactiveRatingRemoteConfig(): ProactiveRatingRemoteConfig {
        // Once set, the cached value is returned for the life of this singleton, so a default
        // stored after a failed fetch is never fetched again.
        proactiveRatingConfigCache?.let { return it }

        val config = try {
            val config = firebaseRemoteDataSource
                .getProactiveRatingRemoteConfig()
            val type = object : TypeToken<ProactiveRatingRemoteConfig>() {}.type
            Gson().fromJson(config, type)
                ?: ProactiveRatingRemoteConfig.default
        } catch (e: Exception) {
            ProactiveRatingRemoteConfig.default
        }

        proactiveRatingConfigCache = config

        return config
    }

    override fun getLegalsType(region: String): List<String> {
        if (legalsTypeCache == null) {
            legalsTypeCache = try {
                val jsonString = context.assets.open(LEGALS_TYPE_FILE)
                    .bufferedReader()
                    .use { it.readText() }

                val type = object : TypeToken<Map<String, List<String>>>() {}.type
                Gson().fromJson(jsonString, type)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        // Keys are matched in upper case, so "us" and "US" both find the "US" entry; an unknown
        // region or an unreadable file gives an empty list.
        return legalsTypeCache?.get(region.uppercase()) ?: emptyList()
    }

    /**
     * Not cached: each call reopens and parses the asset, and these three readers return null on
     * an IOException.
     */
    override fun getMachineCareData(): MachineCareResponse? = try {
        val jsonString = context.assets.open(MACHINE_CARE_FILE)
            .bufferedReader().use { it.readText() }
        parseJson(jsonString)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    override fun getInstructionsVideoData(): InstructionsVideoResponse? = try {
        val jsonString = context.assets.open(INSTRUCTIONS_VIDEO_FILE)
            .bufferedReader().use { it.readText() }
        parseJson(jsonString)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }

    override fun getCupCustomizationTableData(): CupCustomizationTableResponse? = try {
        val jsonString = context.assets.open(CUP_CUSTOMIZATION_TABLE_FILE)
            .bufferedReader().use { it.readText() }
        parseJson(jsonString)
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}
