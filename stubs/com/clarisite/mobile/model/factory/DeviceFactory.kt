// Stand-in for the Clarisite SDK's device facts (host of the com.raltevo.android plugin, not
// served by the registry): the display metrics of a context.
package com.clarisite.mobile.model.factory

import android.content.Context
import android.util.DisplayMetrics

object DeviceFactory {
    @JvmStatic
    fun getDisplayMetrics(context: Context?): DisplayMetrics? = context?.resources?.displayMetrics
}
