/*
 * Carries a request id and a status, with results possibly absent.
 */
package com.lanrevo.nespresso.model.machine

data class RemoteFunctionResponse(
    val reqId: String,
    val status: String,
    val results: String?
)
