/*
 * Declares starting Adjust and forwarding the deep links the app is opened with.
 */
package com.lanrevo.nespresso.core.deeplinks.adjust

import android.net.Uri

/**
 * Starts the Adjust attribution SDK and hands it the deep links the app is opened with.
 */
interface AdjustInitializer {
    fun init(isDebug: Boolean)

    fun processDeeplink(uri: Uri)
}
