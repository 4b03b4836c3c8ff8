/*
 * Sends analytics to Segment: events go through track and screens through screen, each with a JSON
 * object of the stored default parameters merged with the call's own. User ids go to identify or
 * reset, and each user property is sent alone as a trait.
 */
package com.lanrevo.nespresso.core.analytics.provider.segment

import android.os.Bundle
import com.lanrevo.nespresso.core.analytics.service.AnalyticsProvider
import com.lanrevo.nespresso.coreos.log.NNLogger
import com.segment.analytics.kotlin.core.Analytics
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The Segment provider of the analytics service. Events carry their parameters, and the default
 * parameters, as properties; user properties are sent as traits.
 */
class SegmentAnalyticsServiceImpl(
    private val analytics: Analytics,
    private val logger: NNLogger,
) : AnalyticsProvider {

    /**
     * Each setDefaultParams call replaces this map instead of merging into it.
     */
    private var defaultParams: Map<String, JsonPrimitive> = emptyMap()

    override fun logCustomEvent(name: String, params: Bundle?) {
        analytics.track(name, properties(params))
        logger.d("[Segment] track: $name")
    }

    override fun logEventScreenView(screenName: String, params: Bundle?) {
        analytics.screen(screenName, properties(params))
        logger.d("[Segment] screen: $screenName")
    }

    override fun setUserId(userId: String?) {
        // A null id clears the Segment identity with reset.
        if (userId == null) analytics.reset() else analytics.identify(userId)
        logger.d("[Segment] setUserId: $userId")
    }

    override fun setDefaultParams(bundle: Bundle) {
        defaultParams = bundle.toJson()
        logger.d("[Segment] setDefaultParams")
    }

    override fun setUserProperty(name: String, value: String?) {
        // A null value is sent as a JSON null trait.
        analytics.identify(JsonObject(mapOf(name to JsonPrimitive(value))))
        logger.d("[Segment] setUserProperty: $name $value")
    }

    /**
     * Call parameters win on the same key: defaults {market=ch} and params {market=fr} send
     * market=fr.
     */
    private fun properties(params: Bundle?): JsonObject = JsonObject(defaultParams + params.toJson())

    /**
     * Numbers and booleans keep their JSON type and everything else becomes a string, so {count=3,
     * id=a} gives {"count":3,"id":"a"}.
     */
    @Suppress("DEPRECATION")
    private fun Bundle?.toJson(): Map<String, JsonPrimitive> =
        this?.keySet()?.associateWith { key ->
            when (val value = get(key)) {
                is Number -> JsonPrimitive(value)
                is Boolean -> JsonPrimitive(value)
                else -> JsonPrimitive(value?.toString())
            }
        } ?: emptyMap()
}
