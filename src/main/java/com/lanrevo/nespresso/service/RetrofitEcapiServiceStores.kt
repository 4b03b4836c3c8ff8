/*
 * Declares the store reference-data calls as Retrofit GETs: address and customer fields, delivery
 * categories and methods, e-invoice types, LeClub, number formats, order sources, payment methods,
 * packaging, technologies and the store list. All of them share one shape (encoded path, header
 * map and query map) and return the raw Response. An HTTP error status is therefore a value, and
 * only I/O or conversion failures throw.
 */
package com.lanrevo.nespresso.service

import com.lanrevo.nespresso.model.store.AddressFieldsResponse
import com.lanrevo.nespresso.model.store.CustomerFieldsResponse
import com.lanrevo.nespresso.model.store.DeliveryCategories
import com.lanrevo.nespresso.model.store.DeliveryMethods
import com.lanrevo.nespresso.model.store.EInvoiceTypeResponse
import com.lanrevo.nespresso.model.store.LeClubResponse
import com.lanrevo.nespresso.model.store.NumberFormatsResponse
import com.lanrevo.nespresso.model.store.OrderSourceResponse
import com.lanrevo.nespresso.model.store.PaymentMethods
import com.lanrevo.nespresso.model.store.StorePackaging
import com.lanrevo.nespresso.model.store.StoreTechnology
import com.lanrevo.nespresso.model.store.StoresResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Every call takes its path, headers and query (or body) from its endpoint description at call time.
 */
interface RetrofitEcapiServiceStores {
    /**
     * The path is spliced in unescaped, so the endpoint must already have percent-encoded anything
     * that needs it; a leading slash would resolve against the host root instead of the base URL's
     * path.
     */
    @GET("{path}")
    suspend fun getAddressFields(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<AddressFieldsResponse>

    @GET("{path}")
    suspend fun getCustomerFields(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<CustomerFieldsResponse>

    /**
     * Decoded as a bare list, unlike getAddressFields and getCustomerFields, which each return a
     * single response object.
     */
    @GET("{path}")
    suspend fun getDeliveryMethodCategories(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<DeliveryCategories>>

    @GET("{path}")
    suspend fun getDeliveryMethods(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<DeliveryMethods>>

    /**
     * Returns a single EInvoiceTypeResponse object rather than a list.
     */
    @GET("{path}")
    suspend fun getEInvoiceTypes(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<EInvoiceTypeResponse>

    @GET("{path}")
    suspend fun getLeClub(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<LeClubResponse>

    /**
     * Retrofit percent-encodes the query keys and values, because the map is not marked encoded,
     * unlike the path.
     */
    @GET("{path}")
    suspend fun getNumberFormats(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<NumberFormatsResponse>

    /**
     * Like the delivery lists, this body is a bare list rather than a wrapper object.
     */
    @GET("{path}")
    suspend fun getOrderSources(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<OrderSourceResponse>>

    @GET("{path}")
    suspend fun getPaymentMethods(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<PaymentMethods>>

    @GET("{path}")
    suspend fun getStorePackaging(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<StorePackaging>>

    /**
     * Answers with one StoreTechnology per entry of the returned list.
     */
    @GET("{path}")
    suspend fun getStoreTechnologies(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<List<StoreTechnology>>

    /**
     * The store list comes wrapped in a StoresResponse, not as a bare list.
     */
    @GET("{path}")
    suspend fun getStores(
        @Path(encoded = true, value = "path") path: String,
        @HeaderMap headers: Map<String, String>,
        @QueryMap query: Map<String, String>
    ): Response<StoresResponse>
}
