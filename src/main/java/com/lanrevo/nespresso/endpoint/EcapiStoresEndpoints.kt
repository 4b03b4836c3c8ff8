/*
 * Describes the store settings requests of a market as endpoint values. Each case holds its path
 * parameters, and path() builds the v5 path from the country and, for most cases, the channel.
 * query() adds the language and, for the field lists, the front end. Every case is a GET with a
 * JSON content type and an empty body.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.util.EcapiChannel
import com.lanrevo.nespresso.util.FrontEnd
import com.lanrevo.nespresso.util.emptyRequestBody
import okhttp3.RequestBody

/**
 * The store settings of a market under the stores v5 prefix: the store list, address and
 * customer fields, delivery, payment, e-invoice, number formats, packaging, technologies, and
 * the market-wide club and order sources. All are GETs.
 */
internal sealed class EcapiStoresEndpoints : Endpoint {
    /**
     * The only case sent without a query.
     */
    data class GetStores(val country: String, val channel: EcapiChannel) : EcapiStoresEndpoints()
    /**
     * frontEnd is sent by its value in the query, not in the path.
     */
    data class GetAddressFields(val country: String, val channel: EcapiChannel, val language: String, val frontEnd: FrontEnd) : EcapiStoresEndpoints()
    data class GetCustomerFields(val country: String, val channel: EcapiChannel, val language: String, val frontEnd: FrontEnd) : EcapiStoresEndpoints()
    /**
     * This case and the ones after it up to GetStoreTechnologies all take country, channel and
     * language, and differ only in the last path segment.
     */
    data class GetDeliveryMethodCategories(val country: String, val channel: EcapiChannel, val language: String) : EcapiStoresEndpoints()
    data class GetDeliveryMethods(val country: String, val channel: EcapiChannel, val language: String) : EcapiStoresEndpoints()
    data class GetEInvoiceTypes(val country: String, val channel: EcapiChannel, val language: String) : EcapiStoresEndpoints()
    data class GetNumberFormats(val country: String, val channel: EcapiChannel, val language: String) : EcapiStoresEndpoints()
    data class GetPaymentMethods(val country: String, val channel: EcapiChannel, val language: String) : EcapiStoresEndpoints()
    data class GetStorePackaging(val country: String, val channel: EcapiChannel, val language: String) : EcapiStoresEndpoints()
    data class GetStoreTechnologies(val country: String, val channel: EcapiChannel, val language: String) : EcapiStoresEndpoints()
    /**
     * Market-wide: it takes no channel, and its path has no channel segment.
     */
    data class GetLeClub(val country: String, val language: String) : EcapiStoresEndpoints()
    /**
     * Like GetLeClub, it is keyed by country and language only.
     */
    data class GetOrderSources(val country: String, val language: String) : EcapiStoresEndpoints()

    /**
     * Example: GetDeliveryMethods for country ch gives
     * ecapi/stores/v5/ch/<channel>/delivery-methods, while GetLeClub for ch gives
     * ecapi/stores/v5/ch/le-club. The channel is inserted by its string form, and the when has no
     * else, so a new case needs a path before it compiles.
     */
    override fun path(): String = when (this) {
        is GetStores -> "ecapi/stores/v5/$country/$channel"
        is GetAddressFields -> "ecapi/stores/v5/$country/$channel/address/fields"
        is GetCustomerFields -> "ecapi/stores/v5/$country/$channel/customer/fields"
        is GetDeliveryMethodCategories -> "ecapi/stores/v5/$country/$channel/delivery-method-categories"
        is GetDeliveryMethods -> "ecapi/stores/v5/$country/$channel/delivery-methods"
        is GetEInvoiceTypes -> "ecapi/stores/v5/$country/$channel/e-invoice-types"
        is GetNumberFormats -> "ecapi/stores/v5/$country/$channel/number-formats"
        is GetPaymentMethods -> "ecapi/stores/v5/$country/$channel/payment-methods"
        is GetStorePackaging -> "ecapi/stores/v5/$country/$channel/packaging"
        is GetStoreTechnologies -> "ecapi/stores/v5/$country/$channel/technologies"
        is GetLeClub -> "ecapi/stores/v5/$country/le-club"
        is GetOrderSources -> "ecapi/stores/v5/$country/order-sources"
    }

    /**
     * No case writes data, so one method serves all of them.
     */
    override fun method(): HTTPRequestMethod = HTTPRequestMethod.GET

    /**
     * The JSON content type is sent although no case has a body.
     */
    override fun headers(): Map<String, String> = hashMapOf(
        "Content-Type" to "application/json;charset=utf-8"
    )

    /**
     * The store list needs no language; the field lists also name the front end asking.
     */
    override fun query(): Map<String, String> = when (this) {
        is GetStores -> hashMapOf()
        is GetAddressFields -> hashMapOf("language" to language, "frontend" to frontEnd.value)
        is GetCustomerFields -> hashMapOf("language" to language, "frontend" to frontEnd.value)
        is GetDeliveryMethodCategories -> hashMapOf("language" to language)
        is GetDeliveryMethods -> hashMapOf("language" to language)
        is GetEInvoiceTypes -> hashMapOf("language" to language)
        is GetNumberFormats -> hashMapOf("language" to language)
        is GetPaymentMethods -> hashMapOf("language" to language)
        is GetStorePackaging -> hashMapOf("language" to language)
        is GetStoreTechnologies -> hashMapOf("language" to language)
        is GetLeClub -> hashMapOf("language" to language)
        is GetOrderSources -> hashMapOf("language" to language)
    }

    /**
     * Every GET shares one empty body.
     */
    override fun body(): RequestBody = emptyRequestBody
}
