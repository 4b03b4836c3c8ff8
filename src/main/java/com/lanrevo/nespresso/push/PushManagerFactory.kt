/*
 * Passes its arguments straight to the internal PushManager constructor, unchecked and unchanged,
 * so code outside this module can still build one.
 */
package com.lanrevo.nespresso.push

import android.app.Application
import com.lanrevo.nespresso.ncs.NcsConfig
import kotlinx.coroutines.CoroutineScope

object PushManagerFactory {
    fun create(
        application: Application,
        ncsConfig: NcsConfig,
        configurations: List<String>,
        coroutineScope: CoroutineScope,
        androidAppId: String,
        shouldUpdatePreferences: Boolean,
    ): PushManager = PushManager(application, ncsConfig, configurations, coroutineScope, androidAppId, shouldUpdatePreferences)
}
