/*
 * Every field defaults to null, so a request can be built with no arguments.
 */
package com.lanrevo.nespresso.model.promotions

data class EvaluatedSegmentsRequest(
    val currency: String? = null,
    val voucher: String? = null,
    val cart: Cart? = null
)
