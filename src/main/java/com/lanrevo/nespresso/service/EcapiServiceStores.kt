/*
 * Declares suspending, argument-free reads of store reference data: stores, technologies, delivery
 * categories and methods, payment methods, packaging, customer and address fields, e-invoice
 * types, club, number formats and order sources. Some calls return plain lists and others return a
 * single response model, so callers unwrap each one differently.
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

interface EcapiServiceStores {
  suspend fun getStores(): Result<StoresResponse>
  /**
   * This call and the next four return List<...> directly, with no wrapping response model.
   */
  suspend fun getStoreTechnologies(): Result<List<StoreTechnology>>
  suspend fun getDeliveryMethodCategories(): Result<List<DeliveryCategories>>
  suspend fun getPaymentMethods(): Result<List<PaymentMethods>>
  suspend fun getStorePackaging(): Result<List<StorePackaging>>
  suspend fun getDeliveryMethods(): Result<List<DeliveryMethods>>
  /**
   * The customer and address field calls return response models rather than lists.
   */
  suspend fun getCustomerFields(): Result<CustomerFieldsResponse>
  suspend fun getAddressFields(): Result<AddressFieldsResponse>
  suspend fun getEInvoiceTypes(): Result<EInvoiceTypeResponse>
  suspend fun getLeClub(): Result<LeClubResponse>
  suspend fun getNumberFormats(): Result<NumberFormatsResponse>
  /**
   * Unlike the other list calls, its element type is itself a response model, OrderSourceResponse.
   */
  suspend fun getOrderSources(): Result<List<OrderSourceResponse>>
}
