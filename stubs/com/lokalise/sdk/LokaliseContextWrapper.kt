// Stand-in for the Lokalise SDK's context wrapper (com.lokalise.sdk, not served by the registry):
// string resources read through the wrapped context come from the translations Lokalise stores,
// and from the app's own strings where it has none.
package com.lokalise.sdk

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

class LokaliseContextWrapper private constructor(base: Context) : ContextWrapper(base) {
    private val translated by lazy { TranslatedResources(base.resources) }

    override fun getResources(): Resources = translated

    @Suppress("DEPRECATION")
    private class TranslatedResources(base: Resources) : Resources(base.assets, base.displayMetrics, base.configuration) {
        /**
         * Only getText goes through Lokalise here, so plurals and string arrays always come from
         * the app, while the real SDK translates those too.
         */
        override fun getText(id: Int): CharSequence =
            (if (getResourceTypeName(id) == "string") Lokalise.getString(getResourceEntryName(id)) else null) ?: super.getText(id)
    }

    companion object {
        @JvmStatic
        fun wrap(context: Context): Context = LokaliseContextWrapper(context)
    }
}
