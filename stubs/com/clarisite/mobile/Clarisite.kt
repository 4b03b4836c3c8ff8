// Stand-in for the Clarisite (Glassbox) mobile SDK, the host program that loads the
// com.raltevo.android plugin (not served by the registry): the application it runs in, and the
// visibility flags that the plugin tags its views with (masked unless unmasked, touch mode,
// analytics left out).
package com.clarisite.mobile

import android.app.Application

object ContextHelper {
    /** The application of the running process (the host's own). */
    @JvmStatic
    fun getApplicationObject(): Application? =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
}

class VisibilityFlags private constructor(val masked: Boolean, val omitAnalytics: Boolean, val touchMode: TouchMode?) {
    class VisibilityFlagsBuilder internal constructor() {
        private var masked = true
        private var omitAnalytics = false
        private var touchMode: TouchMode? = null

        fun unmask() = apply { masked = false }

        fun omitAnalytics() = apply { omitAnalytics = true }

        fun touchMode(mode: TouchMode) = apply { touchMode = mode }

        fun build() = VisibilityFlags(masked, omitAnalytics, touchMode)
    }

    /** How touches on a view are recorded, as the plugin's node map names it. */
    class TouchMode private constructor(val value: String) {
        companion object {
            @JvmStatic
            fun fromString(value: String) = TouchMode(value.trim().lowercase())
        }
    }

    companion object {
        @JvmStatic
        fun builder() = VisibilityFlagsBuilder()
    }
}
