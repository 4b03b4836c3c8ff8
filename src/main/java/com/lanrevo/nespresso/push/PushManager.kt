package com.lanrevo.nespresso.push

import android.app.Application
import com.lanrevo.nespresso.ncs.NcsConfig
import kotlinx.coroutines.CoroutineScope

/**
 * The push registration of this installation with the communication service: its settings, the
 * push configurations it serves and the scope its work runs in. The app builds it (AppModule) and
 * calls nothing on it.
 */
class PushManager internal constructor(
    val application: Application,
    val ncsConfig: NcsConfig,
    val configurations: List<String>,
    val coroutineScope: CoroutineScope,
    val androidAppId: String,
    val shouldUpdatePreferences: Boolean,
)
