/*
 * Forwards each Crashlytics call straight to a supplied FirebaseCrashlytics instance, with no
 * buffering or transformation.
 */
package com.lanrevo.nespresso.core.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsImpl(private val firebaseCrashlytics: FirebaseCrashlytics) : Crashlytics {

    override fun setUserId(userId: String) {
        firebaseCrashlytics.setUserId(userId)
    }

    override fun setCustomKey(key: String, value: String) {
        firebaseCrashlytics.setCustomKey(key, value)
    }

    /**
     * Sent as a non-fatal report, so the app keeps running after this call.
     */
    override fun recordNonFatalException(throwable: Throwable) {
        firebaseCrashlytics.recordException(throwable)
    }
}
