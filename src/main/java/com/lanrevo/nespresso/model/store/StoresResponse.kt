/*
 * Holds a store's configuration as one immutable value: on/off feature flags, numeric length and
 * threshold limits, string keys and codes, lists, and nested settings objects. It has no behavior
 * or validation of its own, and every field is a read-only val fixed when the object is built.
 */
package com.lanrevo.nespresso.model.store

/**
 * As a data class it gets equals, hashCode, toString, copy and componentN functions built from all
 * the parameters. No parameter has a default, so callers must pass every one, and only
 * onlineInvoiceSettings and coveoSettings may be null. nextFrontendsEnabled is typed List<Any>, so
 * its elements may be of any type.
 */
data class StoresResponse (
    val paymentSDKEnabledFlows: List<PaymentSDKEnabledFlow>,
    val membershipProgramEnabled: Boolean,
    val nativeComponents: List<String>,
    val invoicingEnabled: Boolean,
    val eInvoicingEnabled: Boolean,
    val ratingsEnabled: Boolean,
    val discoveryOfferBundleProducts: List<String>,
    val purchaseNumberMaxLength: Int,
    val averageRequestThreshold: Int,
    val defaultLanguageOfCorrespondence: String,
    val hidePrivateBillingAddressInCheckout: Boolean,
    val giftCardPaymentAllowed: Boolean,
    val orderRemarkMaxLength: Int,
    val preferredTechnology: String,
    val enabledTechnologies: List<String>,
    val contactUsInformation: ContactUsInformation,
    val poiRadiusInMeters: List<Int>,
    val defaultDistanceUnit: String,
    val googleTagManagerKey: String,
    val checkoutPreferences: CheckoutPreferences,
    val passwordShouldContainCapitalLetter: Boolean,
    val creditCardStorage: CreditCardStorage,
    val productRatings: ProductRatings,
    val taxDisplay: TaxDisplay,
    val hasZipcode: Boolean,
    val doubleOptinEnabled: Boolean,
    val recaptchaKey: String,
    val defaultCountry: String,
    val registrationWithoutMemberNumberEnabled: Boolean,
    val purchaseNumberEnabled: Boolean,
    val multipleContactsEnabled: Boolean,
    val lightQuotation: LightQuotation,
    val passbookSettings: PassbookSettings,
    val financialSettings: FinancialSettings,
    val persistentCartEnabled: Boolean,
    val showExpiryDateForGiftCards: Boolean,
    val mobileDisplaySettings: MobileDisplaySettings,
    val miniCartSettings: MiniCartSettings,
    val onlineInvoiceSettings: OnlineInvoiceSettings?,
    val dataProfilingAndMarketResearchOptOutEnabled: Boolean,
    val nextFrontendsEnabled: List<Any>,
    val rateLimiting: RateLimiting,
    val coveoSettings: CoveoSettings?,
    val favoriteProductsFeatureEnabled: Boolean
)
