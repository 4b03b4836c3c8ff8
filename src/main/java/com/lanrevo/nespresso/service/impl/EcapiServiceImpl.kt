/*
 * Gives one entry point for nine service interfaces by passing each call to one of eight per-area
 * implementations: promotions, customers, CMS, stores, stocks, machines, recipes and points of
 * interest. All eight are built at construction from one shared service factory. By default that
 * factory is made from the given configuration and identity service. Every override passes its
 * arguments through in the same order and returns the delegate's Result untouched, so any error
 * handling, mapping or retrying can only happen in the delegates or the factory. The class keeps
 * no state of its own beyond these references and needs no call order once it is constructed.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.model.cms.ContentResponse
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackBenefits
import com.lanrevo.nespresso.model.cms.EasyOrderCancellationFeedbackReasons
import com.lanrevo.nespresso.model.cms.LegalConsentResponse
import com.lanrevo.nespresso.model.cms.LockedAccountContentMessage
import com.lanrevo.nespresso.model.customers.CustomerConfigResponse
import com.lanrevo.nespresso.model.customers.CustomerSelectionResponse
import com.lanrevo.nespresso.model.machine.CreateUserMachineRequest
import com.lanrevo.nespresso.model.machine.MachineCapability
import com.lanrevo.nespresso.model.machine.MachineMapping
import com.lanrevo.nespresso.model.machine.MachineWithOriginResponse
import com.lanrevo.nespresso.model.machine.RemoteFunctionResponse
import com.lanrevo.nespresso.model.machine.StartCupCustomizationRequest
import com.lanrevo.nespresso.model.machine.StartWaterHardnessRequest
import com.lanrevo.nespresso.model.machine.UserMachineInfoResponse
import com.lanrevo.nespresso.model.machine.UserMachinePresenceResponse
import com.lanrevo.nespresso.model.machine.UserMachineProfileResponse
import com.lanrevo.nespresso.model.machine.UserMachineResponse
import com.lanrevo.nespresso.model.machine.UserMachineStatusResponse
import com.lanrevo.nespresso.model.pois.DistanceUnit
import com.lanrevo.nespresso.model.pois.Poi
import com.lanrevo.nespresso.model.pois.PoiResponse
import com.lanrevo.nespresso.model.pois.PoiSupportedService
import com.lanrevo.nespresso.model.pois.PoiType
import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsRequest
import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsResponse
import com.lanrevo.nespresso.model.promotions.RecommendedProductsRequest
import com.lanrevo.nespresso.model.promotions.RecommendedProductsResponse
import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.nespresso.model.stock.Stock
import com.lanrevo.nespresso.model.stock.StockAvailabilityType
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
import com.lanrevo.nespresso.model.user.Address
import com.lanrevo.nespresso.model.user.AddressesResponse
import com.lanrevo.nespresso.model.user.BasicInfoResponse
import com.lanrevo.nespresso.model.user.ClubStatusResponse
import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.nespresso.model.user.PreferencesResponse
import com.lanrevo.nespresso.model.user.UpdatePersonalInfoRequest
import com.lanrevo.nespresso.model.user.UpdatePreferencesRequest
import com.lanrevo.nespresso.model.user.UpsertAddressRequest
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.service.EcapiService
import com.lanrevo.nespresso.service.EcapiServiceCms
import com.lanrevo.nespresso.service.EcapiServiceCustomers
import com.lanrevo.nespresso.service.EcapiServiceMachines
import com.lanrevo.nespresso.service.EcapiServicePois
import com.lanrevo.nespresso.service.EcapiServicePromotions
import com.lanrevo.nespresso.service.EcapiServiceRecipes
import com.lanrevo.nespresso.service.EcapiServiceStocks
import com.lanrevo.nespresso.service.EcapiServiceStores
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory
import com.lanrevo.nespresso.service.factory.EcapiServiceFactoryImpl
import com.lanrevo.nespresso.util.EcapiConfiguration
import okhttp3.ResponseBody

/**
 * idpService is a plain constructor parameter, not a stored property. Its only use is building the
 * default factory, so when a caller passes its own serviceFactory the idpService argument goes
 * unused. The configuration is both exposed through the overridden property and handed to the
 * default factory. Passing a serviceFactory changes the backend for all eight delegates at once,
 * because each of them is built from it.
 */
class EcapiServiceImpl(
    idpService: IdpService,
    override val configuration: EcapiConfiguration,
    private val serviceFactory: EcapiServiceFactory = EcapiServiceFactoryImpl(
        configuration,
        idpService
    ),
) : EcapiService, EcapiServicePromotions, EcapiServiceCustomers,
    EcapiServiceCms, EcapiServiceStores, EcapiServiceStocks, EcapiServiceMachines,
    EcapiServiceRecipes, EcapiServicePois {

    /**
     * Each delegate is created eagerly, once per instance, and gets the same serviceFactory
     * reference, so anything that factory keeps is shared across all areas. These initializers run
     * in declaration order after the constructor properties are set, which is why serviceFactory
     * is already available here.
     */
    private val promotionsService: EcapiServicePromotionsImpl =
        EcapiServicePromotionsImpl(serviceFactory)

    /**
     * Backs addresses, basic and personal info, club status, preferences, customer config,
     * selections and the wallet pass download.
     */
    private val customersService: EcapiServiceCustomersImpl = EcapiServiceCustomersImpl(serviceFactory)

    /**
     * Backs content by id, legal consents, locked account page content and the two easy order
     * cancellation feedback lists.
     */
    private val cmsService: EcapiServiceCmsImpl = EcapiServiceCmsImpl(serviceFactory)

    /**
     * Backs the store reference data: address and customer fields, delivery methods and
     * categories, payment methods, packaging, technologies, number formats, order sources,
     * e-invoice types and le club. None of these calls takes an argument here.
     */
    private val storesService: EcapiServiceStoresImpl = EcapiServiceStoresImpl(serviceFactory)

    /**
     * Its only caller in this class is getStocks.
     */
    private val stocksService: EcapiServiceStocksImpl = EcapiServiceStocksImpl(serviceFactory)

    /**
     * Takes the largest share of calls: user machine create, read, update and delete, profiles,
     * capabilities and mappings, last valid configuration, and the start, status and cancel calls
     * for each remote function.
     */
    private val machinesService: EcapiServiceMachinesImpl = EcapiServiceMachinesImpl(serviceFactory)

    /**
     * Backs getRecipeDetail and getRecipesIdList.
     */
    private val recipesService: EcapiServiceRecipesImpl = EcapiServiceRecipesImpl(serviceFactory)

    /**
     * Backs POI lookup by id, by address and by coordinates.
     */
    private val poisService: EcapiServicePoisImpl = EcapiServicePoisImpl(serviceFactory)

    /**
     * Every cancel call has this shape: owner, machine and request ids go through unchanged, and
     * success carries Unit. All three ids are Strings passed by position, so swapping two of them
     * at a call site still compiles.
     */
    override suspend fun cancelCupCustomization(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelCupCustomization(ownerId, machineId, requestId)

    /**
     * This class keeps no record of started requests. Matching requestId to an earlier
     * startDescaling is left to the caller and the delegate.
     */
    override suspend fun cancelDescaling(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelDescaling(ownerId, machineId, requestId)

    override suspend fun cancelEmptying(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelEmptying(ownerId, machineId, requestId)

    override suspend fun cancelFota(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelFota(ownerId, machineId, requestId)

    override suspend fun cancelGoToReady(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelGoToReady(ownerId, machineId, requestId)

    override suspend fun cancelHardReset(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelHardReset(ownerId, machineId, requestId)

    override suspend fun cancelKeepAlive(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelKeepAlive(ownerId, machineId, requestId)

    override suspend fun cancelReadCapsule(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelReadCapsule(ownerId, machineId, requestId)

    override suspend fun cancelRinsing(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelRinsing(ownerId, machineId, requestId)

    override suspend fun cancelSoftReset(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelSoftReset(ownerId, machineId, requestId)

    override suspend fun cancelWaterHardness(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<Unit> =
        machinesService.cancelWaterHardness(ownerId, machineId, requestId)

    /**
     * createAddress and updateAddress share UpsertAddressRequest. Creation takes no id, and the
     * delegate's Address result comes back as is.
     */
    override suspend fun createAddress(data: UpsertAddressRequest): Result<Address> =
        customersService.createAddress(data)

    /**
     * The customerRegistration flag is forwarded untouched. updateUserMachine reuses the same
     * request type but has no such flag.
     */
    override suspend fun createUserMachine(
        ownerId: String,
        customerRegistration: Boolean,
        data: CreateUserMachineRequest,
    ): Result<UserMachineResponse> =
        machinesService.createUserMachine(ownerId, customerRegistration, data)

    /**
     * Success here carries Unit, while deleteUserMachine succeeds with Empty, so callers unwrap
     * the two deletes differently.
     */
    override suspend fun deleteAddress(addressId: String): Result<Unit> =
        customersService.deleteAddress(addressId)

    override suspend fun deleteUserMachine(ownerId: String, machineId: String): Result<Empty> =
        machinesService.deleteUserMachine(ownerId, machineId)

    /**
     * The segments request goes to the promotions delegate unchanged, along with any failure it
     * reports.
     */
    override suspend fun evaluatedSegments(data: EvaluatedSegmentsRequest): Result<EvaluatedSegmentsResponse> =
        promotionsService.evaluatedSegments(data)

    override suspend fun getAddressFields(): Result<AddressFieldsResponse> =
        storesService.getAddressFields()

    override suspend fun getAddresses(): Result<AddressesResponse> =
        customersService.getAddresses()

    override suspend fun getBasicInfo(): Result<BasicInfoResponse> =
        customersService.getBasicInfo()

    override suspend fun getClubStatus(): Result<ClubStatusResponse> =
        customersService.getClubStatus()

    override suspend fun getContentById(contentId: String): Result<ContentResponse> =
        cmsService.getContentById(contentId)

    /**
     * Status calls take the same three ids as the cancel calls but succeed with a
     * RemoteFunctionResponse instead of Unit.
     */
    override suspend fun getCupCustomizationStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getCupCustomizationStatus(ownerId, machineId, requestId)

    override suspend fun getCustomerConfig(): Result<CustomerConfigResponse> =
        customersService.getCustomerConfig()

    override suspend fun getCustomerFields(): Result<CustomerFieldsResponse> =
        storesService.getCustomerFields()

    override suspend fun getCustomerSelections(): Result<CustomerSelectionResponse> =
        customersService.getCustomerSelections()

    override suspend fun getDeliveryMethodCategories(): Result<List<DeliveryCategories>> =
        storesService.getDeliveryMethodCategories()

    override suspend fun getDeliveryMethods(): Result<List<DeliveryMethods>> =
        storesService.getDeliveryMethods()

    override suspend fun getDescalingStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getDescalingStatus(ownerId, machineId, requestId)

    override suspend fun getEInvoiceTypes(): Result<EInvoiceTypeResponse> =
        storesService.getEInvoiceTypes()

    /**
     * The block body with return behaves the same as the expression bodies elsewhere and adds no
     * step.
     */
    override suspend fun getEasyOrderCancellationFeedbackBenefits(): Result<EasyOrderCancellationFeedbackBenefits> {
        return cmsService.getEasyOrderCancellationFeedbackBenefits()
    }

    override suspend fun getEasyOrderCancellationFeedbackReasons(): Result<EasyOrderCancellationFeedbackReasons> {
        return cmsService.getEasyOrderCancellationFeedbackReasons()
    }

    override suspend fun getEmptyingStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getEmptyingStatus(ownerId, machineId, requestId)

    override suspend fun getFotaStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getFotaStatus(ownerId, machineId, requestId)

    override suspend fun getGoToReadyStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getGoToReadyStatus(ownerId, machineId, requestId)

    override suspend fun getHardResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getHardResetStatus(ownerId, machineId, requestId)

    override suspend fun getKeepAliveStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getKeepAliveStatus(ownerId, machineId, requestId)

    /**
     * The serial list is passed as given. An empty or duplicated list is neither filtered nor
     * short-circuited here, and the delegate's map is returned unchanged.
     */
    override suspend fun getLastValidConfiguration(machinesSerial: List<String>): Result<Map<String, MachineWithOriginResponse>> =
        machinesService.getLastValidConfiguration(machinesSerial)

    override suspend fun getLeClub(): Result<LeClubResponse> =
        storesService.getLeClub()

    override suspend fun getLegalConsents(): Result<LegalConsentResponse> =
        cmsService.getLegalConsents()

    override suspend fun getLockedAccountPageContent(): Result<LockedAccountContentMessage> =
        cmsService.getLockedAccountPageContent()

    override suspend fun getNumberFormats(): Result<NumberFormatsResponse> =
        storesService.getNumberFormats()

    override suspend fun getOrderSources(): Result<List<OrderSourceResponse>> =
        storesService.getOrderSources()

    /**
     * OkHttp's ResponseBody holds an open resource that must be closed once read. This method
     * neither reads nor closes it, so that duty falls on whoever unwraps the Result.
     */
    override suspend fun getPKPassForGoogleWallet(): Result<ResponseBody> =
        customersService.getPKPassForGoogleWallet()

    override suspend fun getPaymentMethods(): Result<List<PaymentMethods>> =
        storesService.getPaymentMethods()

    override suspend fun getPersonalInfo(): Result<PersonalInfoResponse> =
        customersService.getPersonalInfo()

    /**
     * Both the type and the id go straight to the POI delegate. The type is not checked against
     * the id here.
     */
    override suspend fun getPoiById(poiType: PoiType, poiId: String): Result<Poi> {
        return poisService.getPoiById(poiType, poiId)
    }

    override suspend fun getPoisByAddress(
        poiType: PoiType,
        rangeInMeters: Int,
        distanceUnit: DistanceUnit,
        maxResults: Int,
        address: String,
        supportedService: PoiSupportedService?,
        pupGroupId: String,
    ): Result<PoiResponse> {
        // rangeInMeters and maxResults are both Int and passed by position, so reordering them
        // still compiles and silently swaps their meaning. Zero or negative values are not checked
        // here. A null supportedService is forwarded as null, while pupGroupId must be non-null.
        return poisService.getPoisByAddress(
            poiType,
            rangeInMeters,
            distanceUnit,
            maxResults,
            address,
            supportedService,
            pupGroupId
        )
    }

    override suspend fun getPoisByCoordinates(
        poiType: PoiType,
        rangeInMeters: Int,
        distanceUnit: DistanceUnit,
        maxResults: Int,
        longitude: Double,
        latitude: Double,
        supportedService: PoiSupportedService?,
    ): Result<List<Poi>> {
        // longitude comes before latitude, in the declared order. Both are Double, so a swapped
        // call compiles and silently queries another point.
        return poisService.getPoisByCoordinates(
            poiType,
            rangeInMeters,
            distanceUnit,
            maxResults,
            longitude,
            latitude,
            supportedService
        )
    }

    override suspend fun getPreferences(): Result<PreferencesResponse> =
        customersService.getPreferences()

    override suspend fun getReadCapsuleStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getReadCapsuleStatus(ownerId, machineId, requestId)

    override suspend fun getRecipeDetail(recipeId: String): Result<Recipe> =
        recipesService.getRecipeDetail(recipeId)

    /**
     * Both filters are nullable Strings forwarded by position. Null values pass through unchanged,
     * and swapping machineProfile and technology at a call site still compiles.
     */
    override suspend fun getRecipesIdList(
        machineProfile: String?,
        technology: String?,
    ): Result<List<String>> =
        recipesService.getRecipesIdList(machineProfile, technology)

    /**
     * The request body is forwarded unchanged, and the response type comes straight from the
     * delegate.
     */
    override suspend fun getRecommendedProducts(data: RecommendedProductsRequest): Result<RecommendedProductsResponse> =
        promotionsService.getRecommendedProducts(data)

    override suspend fun getRinsingStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getRinsingStatus(ownerId, machineId, requestId)

    override suspend fun getSoftResetStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getSoftResetStatus(ownerId, machineId, requestId)

    /**
     * The availability type is the only input. Any list, including an empty one, is returned
     * exactly as the delegate produced it.
     */
    override suspend fun getStocks(availabilityType: StockAvailabilityType): Result<List<Stock>> =
        stocksService.getStocks(availabilityType)

    override suspend fun getStorePackaging(): Result<List<StorePackaging>> =
        storesService.getStorePackaging()

    override suspend fun getStoreTechnologies(): Result<List<StoreTechnology>> =
        storesService.getStoreTechnologies()

    override suspend fun getStores(): Result<StoresResponse> =
        storesService.getStores()

    /**
     * Info, presence and status all take only owner and machine id, but each one returns its own
     * response type.
     */
    override suspend fun getUserMachineInfo(
        ownerId: String,
        machineId: String,
    ): Result<UserMachineInfoResponse> =
        machinesService.getUserMachineInfo(ownerId, machineId)

    override suspend fun getUserMachinePresence(
        ownerId: String,
        machineId: String,
    ): Result<UserMachinePresenceResponse> =
        machinesService.getUserMachinePresence(ownerId, machineId)

    /**
     * Profile lookups take only a profile code, with no owner or machine, so two machines sharing
     * a profile code get the same answer from these calls.
     */
    override suspend fun getUserMachineProfile(profileCode: String): Result<UserMachineProfileResponse> =
        machinesService.getUserMachineProfile(profileCode)

    override suspend fun getUserMachineProfileCapabilities(profileCode: String): Result<List<MachineCapability>> =
        machinesService.getUserMachineProfileCapabilities(profileCode)

    /**
     * Unlike getUserMachineProfileCapabilities, this variant also needs the owner and machine ids.
     * They are forwarded after profileCode in the declared order.
     */
    override suspend fun getUserMachineProfileCapabilitiesForVenus(
        profileCode: String,
        ownerId: String,
        machineId: String,
    ): Result<List<MachineCapability>> =
        machinesService.getUserMachineProfileCapabilitiesForVenus(
            profileCode,
            ownerId,
            machineId
        )

    override suspend fun getUserMachineProfileMappings(profileCode: String): Result<List<MachineMapping>> =
        machinesService.getUserMachineProfileMappings(profileCode)

    override suspend fun getUserMachineStatus(
        ownerId: String,
        machineId: String,
    ): Result<UserMachineStatusResponse> =
        machinesService.getUserMachineStatus(ownerId, machineId)

    override suspend fun getUserMachines(ownerId: String): Result<List<UserMachineResponse>> =
        machinesService.getUserMachines(ownerId)

    override suspend fun getWaterHardnessStatus(
        ownerId: String,
        machineId: String,
        requestId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.getWaterHardnessStatus(ownerId, machineId, requestId)

    /**
     * Cup customization and water hardness are the only start calls that carry a request body. All
     * other start calls take just owner and machine id.
     */
    override suspend fun startCupCustomization(
        ownerId: String,
        machineId: String,
        data: StartCupCustomizationRequest,
    ): Result<RemoteFunctionResponse> =
        machinesService.startCupCustomization(ownerId, machineId, data)

    override suspend fun startDescaling(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startDescaling(ownerId, machineId)

    override suspend fun startEmptying(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startEmptying(ownerId, machineId)

    /**
     * Same forwarding as the other start calls. The requestId used later for status or cancel is
     * not stored here.
     */
    override suspend fun startFota(ownerId: String, machineId: String): Result<RemoteFunctionResponse> =
        machinesService.startFota(ownerId, machineId)

    override suspend fun startGoToReady(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startGoToReady(ownerId, machineId)

    override suspend fun startHardReset(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startHardReset(ownerId, machineId)

    override suspend fun startKeepAlive(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startKeepAlive(ownerId, machineId)

    override suspend fun startReadCapsule(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startReadCapsule(ownerId, machineId)

    override suspend fun startRinsing(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startRinsing(ownerId, machineId)

    override suspend fun startSoftReset(
        ownerId: String,
        machineId: String,
    ): Result<RemoteFunctionResponse> =
        machinesService.startSoftReset(ownerId, machineId)

    /**
     * The water hardness request body is forwarded unchanged with the two ids, and success returns
     * a RemoteFunctionResponse.
     */
    override suspend fun startWaterHardness(
        ownerId: String,
        machineId: String,
        data: StartWaterHardnessRequest,
    ): Result<RemoteFunctionResponse> =
        machinesService.startWaterHardness(ownerId, machineId, data)

    /**
     * The address id comes first and the shared upsert body second, matching the delegate's
     * parameter order.
     */
    override suspend fun updateAddress(
        addressId: String,
        data: UpsertAddressRequest,
    ): Result<Address> =
        customersService.updateAddress(addressId, data)

    /**
     * Returns the same PersonalInfoResponse type as getPersonalInfo, so callers can treat both
     * results alike.
     */
    override suspend fun updatePersonalInfo(data: UpdatePersonalInfoRequest): Result<PersonalInfoResponse> =
        customersService.updatePersonalInfo(data)

    /**
     * Like updatePersonalInfo, this returns the same type as the matching getter, getPreferences.
     */
    override suspend fun updatePreferences(data: UpdatePreferencesRequest): Result<PreferencesResponse> =
        customersService.updatePreferences(data)

    /**
     * This update reuses CreateUserMachineRequest and identifies the machine by owner and machine
     * id. It has no customerRegistration flag, unlike createUserMachine.
     */
    override suspend fun updateUserMachine(
        ownerId: String,
        machineId: String,
        data: CreateUserMachineRequest,
    ): Result<UserMachineResponse> =
        machinesService.updateUserMachine(ownerId, machineId, data)
}
