/*
 * Declares the single hook through which the progressive registration reports each of its
 * analytics events to the host.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation

import com.lanrevo.nespresso.idp.util.Registration

/**
 * Receives the analytics events of the progressive registration.
 */
interface ProgressiveRegAnalyticsCallback {
    fun triggerAnalytics(event: Registration.IdpAnalyticEvent)
}
