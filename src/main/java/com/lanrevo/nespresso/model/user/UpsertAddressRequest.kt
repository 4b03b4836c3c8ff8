/*
 * Bundles one address's names, lines, city, country, phones and default flags into a single
 * immutable value.
 */
package com.lanrevo.nespresso.model.user

/**
 * Every parameter has a default, so an instance can be built with no arguments; non-null text
 * starts empty, while nullable fields and both flags start null, keeping unset apart from false.
 */
data class UpsertAddressRequest(
    val type: String = "",
    val civility: String? = null,
    val firstName: String = "",
    val name: String = "",
    val contactName: String? = null,
    val companyName: String? = null,
    val additionalName: String? = null,
    val phoneticName: String? = null,
    val addressLine1: String = "",
    val addressLine2: String? = null,
    val zipCode: String? = null,
    val city: String = "",
    val region: String? = null,
    val country: String = "",
    val firstPhone: Phone? = null,
    val secondPhone: Phone? = null,
    val remark: String? = null,
    val defaultBilling: Boolean? = null,
    val defaultDelivery: Boolean? = null,
)
