/*
 * A single call to start Adobe services, which reports when it is finished through a callback.
 */
package com.lanrevo.nespresso.core.initialization

interface CoreServicesInitializer {
    fun initAdobe(applicationId: String, clubMemberId: String, extensions: List<Extension>, isDebug: Boolean, onComplete: () -> Unit)
}
