/*
 * Immutable pairing of a flow string with the ccIframeActivated flag.
 */
package com.lanrevo.nespresso.model.store

data class PaymentSDKEnabledFlow(
    val flow: String,
    val ccIframeActivated: Boolean
)
