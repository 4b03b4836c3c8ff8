/*
 * Immutable value pairing a required profile id with two optional product codes.
 */
package com.lanrevo.nespresso.model.promotions

data class Subscription(
    val profileId: String,
    val invoicingProductCode: String?,
    val promotionalProductCode: String?
)
