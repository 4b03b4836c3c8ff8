/*
 * Crash-reporting calls the app depends on, with CrashlyticsImpl backing them by Firebase.
 */
package com.lanrevo.nespresso.core.crashlytics

interface Crashlytics {
    fun setUserId(userId: String)
    fun setCustomKey(key: String, value: String)
    fun recordNonFatalException(throwable: Throwable)
}
