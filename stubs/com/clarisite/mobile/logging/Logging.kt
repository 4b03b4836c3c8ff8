// Stand-in for the Clarisite SDK's logging (host of the com.raltevo.android plugin, not served by
// the registry): a logger per class that formats its message and writes it to android.util.Log.
package com.clarisite.mobile.logging

import android.util.Log

object LogFactory {
    @JvmStatic
    fun getLogger(owner: Class<*>) = Logger(owner.simpleName)
}

class Logger(private val tag: String) {
    fun log(level: Char, format: String, vararg args: Any?) {
        val message = if (args.isEmpty()) format else String.format(format, *args)
        when (level) {
            'e' -> Log.e(tag, message)
            'w' -> Log.w(tag, message)
            'i' -> Log.i(tag, message)
            else -> Log.d(tag, message)
        }
    }
}
