/*
 * Sends analytics to Adobe: events go out with trackAction and screens with trackState, each
 * carrying one map of context data. That map is kept in contextData, built up by setDefaultParams
 * and setUserProperty, and merged with the call's own parameters at send time.
 */
package com.lanrevo.nespresso.core.analytics.provider.adobe

import android.os.Bundle
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.edge.identity.AuthenticatedState
import com.adobe.marketing.mobile.edge.identity.Identity
import com.adobe.marketing.mobile.edge.identity.IdentityItem
import com.adobe.marketing.mobile.edge.identity.IdentityMap
import com.lanrevo.nespresso.core.analytics.service.AnalyticsProvider
import com.lanrevo.nespresso.coreos.log.NNLogger

/**
 * The Adobe provider of the analytics service: events are tracked as actions and screen views as
 * states, with their parameters, the default parameters and the user properties as context data.
 */
class AdobeAnalyticsServiceImpl(private val logger: NNLogger) : AnalyticsProvider {

    private var contextData: Map<String, String> = emptyMap()

    override fun logCustomEvent(name: String, params: Bundle?) {
        // Map plus lets the call's parameters win over context data on the same key. For example,
        // context {market=ch} plus params {market=fr} sends market=fr.
        MobileCore.trackAction(name, contextData + params.toMap())
        logger.d("[Adobe] trackAction: $name")
    }

    override fun logEventScreenView(screenName: String, params: Bundle?) {
        MobileCore.trackState(screenName, contextData + params.toMap())
        logger.d("[Adobe] trackState: $screenName")
    }

    override fun setUserId(userId: String?) {
        // A null id sends nothing to Adobe and is only logged.
        userId?.let {
            Identity.updateIdentities(IdentityMap().apply { addItem(IdentityItem(it, AuthenticatedState.AUTHENTICATED, false), "userId") })
        }
        logger.d("[Adobe] setUserId: $userId")
    }

    override fun setDefaultParams(bundle: Bundle) {
        // Merges instead of replacing, so keys from earlier calls stay until they are overwritten.
        contextData = contextData + bundle.toMap()
        logger.d("[Adobe] setDefaultParams")
    }

    override fun setUserProperty(name: String, value: String?) {
        contextData = if (value == null) contextData - name else contextData + (name to value)
        logger.d("[Adobe] setUserProperty: $name $value")
    }

    /**
     * Each value is turned into text with toString, so a null value becomes the text null.
     */
    @Suppress("DEPRECATION")
    private fun Bundle?.toMap(): Map<String, String> =
        this?.keySet()?.associateWith { get(it).toString() } ?: emptyMap()
}
