package com.lokalise.sdk.storage.sqlite.model

/** The row of global_config: the SDK's user, its bundle and the app version it last saw. */
data class SdkGlobalConfig(
    val userUUID: String,
    val bundleId: Long,
    val lastKnownAppVersion: String?
)
