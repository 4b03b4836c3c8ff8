// Stand-in for Adobe Experience Platform Mobile core (com.adobe.marketing.mobile, not served by the
// registry): an analytics/push service, so it only accepts the calls and records them (application,
// log level, registered extensions, configuration, push identifier). Nothing is sent anywhere.
package com.adobe.marketing.mobile

import android.app.Application

object MobileCore {
    @Volatile var application: Application? = null
        private set
    @Volatile var logLevel: LoggingMode = LoggingMode.ERROR
        private set
    @Volatile var pushIdentifier: String? = null
        private set
    val extensions: MutableList<Class<out Extension>> = mutableListOf()
    val configuration: MutableMap<String, Any?> = mutableMapOf()

    @JvmStatic
    fun setLogLevel(mode: LoggingMode) {
        logLevel = mode
    }

    @JvmStatic
    fun setApplication(app: Application) {
        application = app
    }

    /** Registration runs against the application: without one nothing registers and [callback] is not called. */
    @JvmStatic
    fun registerExtensions(list: List<Class<out Extension>>, callback: (Any) -> Unit) {
        if (application == null) return
        synchronized(extensions) { list.filterTo(extensions) { it !in extensions } }
        callback(list)
    }

    @JvmStatic
    fun configureWithAppID(appId: String) {
        synchronized(configuration) { configuration["appId"] = appId }
    }

    @JvmStatic
    fun updateConfiguration(config: Map<String, Any?>) {
        synchronized(configuration) { configuration.putAll(config) }
    }

    @JvmStatic
    fun setPushIdentifier(pushIdentifier: String?) {
        this.pushIdentifier = pushIdentifier
    }

    /** The tracked actions and states (analytics hits), in order: name and context data. */
    val trackedHits: MutableList<Pair<String, Map<String, String>>> = mutableListOf()

    @JvmStatic
    fun trackAction(action: String, contextData: Map<String, String>?) {
        synchronized(trackedHits) { trackedHits += action to contextData.orEmpty() }
    }

    @JvmStatic
    fun trackState(state: String, contextData: Map<String, String>?) {
        synchronized(trackedHits) { trackedHits += state to contextData.orEmpty() }
    }
}

enum class LoggingMode { ERROR, DEBUG }

abstract class Extension

class Edge private constructor() : Extension() {
    companion object {
        @JvmField val EXTENSION: Class<out Extension> = Edge::class.java
    }
}

class Messaging private constructor() : Extension() {
    companion object {
        @JvmField val EXTENSION: Class<out Extension> = Messaging::class.java
    }
}
