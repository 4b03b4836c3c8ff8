/*
 * Calls one ECAPI endpoint per service family through EcapiServiceImpl after signing in against
 * the local server. It checks the decoded value and the request that was sent. setUp builds the
 * facade on the backend's idpService and then signs in, which consumes the three sign-in requests.
 * After that, the next recorded request belongs to the call under test. call() runs a suspend
 * member of the facade, unwraps its Result, and pairs the value with that request.
 */
package com.lanrevo.nespresso.service.impl

import android.app.Application
import com.lanrevo.nespresso.TestBackend
import com.lanrevo.nespresso.model.pois.PoiType
import com.lanrevo.nespresso.model.promotions.EvaluatedSegmentsRequest
import com.lanrevo.nespresso.model.stock.StockAvailabilityType
import com.lanrevo.nespresso.service.EcapiService
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * One call of each ECAPI service family, through the facade, signed in against the local server:
 * the request it sends and the response it decodes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EcapiServiceImplTest {

    private lateinit var backend: TestBackend
    private lateinit var ecapi: EcapiService

    @Before
    fun setUp() {
        backend = TestBackend(RuntimeEnvironment.getApplication())
        // Shares idpService with the backend, so the session that signIn sets up is the one these
        // calls use.
        ecapi = EcapiServiceImpl(backend.idpService, backend.ecapiConfig)
        backend.signIn()
    }

    @After
    fun tearDown() {
        backend.server.shutdown()
    }

    /**
     * Only the first request made by the call is returned. getOrThrow rethrows a failed Result, so
     * a decoding or HTTP error fails the test here.
     */
    private fun <T> call(block: suspend EcapiService.() -> Result<T>): Pair<T, RecordedRequest> {
        val value = runBlocking { ecapi.block() }.getOrThrow()
        return value to backend.server.takeRequest()
    }

    @Test
    fun customersDecodeTheBasicInfo() {
        val (info, request) = call { getBasicInfo() }
        assertEquals("ann@mail.example", info.email)
        assertEquals(2, info.membershipTier)
        assertEquals("/ecapi/customers/v7/us/b2c/me/basic-info", request.path)
    }

    @Test
    fun cmsDecodesTheLegalConsents() {
        val (consents, request) = call { getLegalConsents() }
        assertEquals(1, consents.payload.lightboxes.size)
        // RecordedRequest.path includes the query string, so the language parameter is checked
        // too.
        assertEquals("/ecapi/cms/v1/us/b2c/legal-consents?language=en", request.path)
    }

    @Test
    fun storesDecodeTheStoreSettings() {
        val (store, request) = call { getStores() }
        assertEquals(true, store.membershipProgramEnabled)
        assertEquals(12, store.purchaseNumberMaxLength)
        assertEquals("/ecapi/stores/v5/us/b2c", request.path)
    }

    @Test
    fun stocksDecodeTheProductStocks() {
        val (stocks, request) = call { getStocks(StockAvailabilityType.IN_STOCK) }
        assertEquals("p-1", stocks.single().productId)
        assertEquals("/ecapi/stocks/v1/us/b2c?availability=inStock", request.path)
    }

    @Test
    fun poisDecodeAPointOfInterest() {
        val (poi, request) = call { getPoiById(PoiType.BOUTIQUE, "b-1") }
        assertEquals("Madison Avenue", poi.name)
        // The POI type appears in the path as "Boutique", and this path has no channel segment.
        assertEquals("/ecapi/pois/v2/us/Boutique/b-1?language=en", request.path)
    }

    @Test
    fun promotionsPostTheCartAndDecodeTheSegments() {
        val (segments, request) = call {
            evaluatedSegments(EvaluatedSegmentsRequest(currency = "USD"))
        }
        assertEquals(listOf("coffee-lover"), segments.segments)
        assertEquals("POST", request.method)
        assertEquals("/ecapi/promotions/v1/us/b2c/evaluated-segments?frontend=AndroidApp", request.path)
        // Only currency is set on the request, and it is the only field in the posted JSON.
        assertEquals("""{"currency":"USD"}""", request.body.readUtf8())
    }

    @Test
    fun recipesDecodeTheRecipeIds() {
        val (ids, request) = call { getRecipesIdList(machineProfile = "vnext") }
        assertEquals(listOf("r-1", "r-2"), ids)
        assertEquals("/ecapi/recipes/v1/us?machineProfile=vnext", request.path)
    }

    @Test
    fun machinesStartARemoteFunctionAndDecodeItsRequest() {
        // The returned id is "m-1", as the checked path shows.
        val machineId = backend.ecapi.addMachine("CV1A000001")
        // "1000001" is the user segment of the path.
        val (started, request) = call { startDescaling("1000001", machineId) }
        assertEquals("req-1", started.reqId)
        assertEquals("POST", request.method)
        assertEquals("/ecapi/machines/v1/us/b2c/users/1000001/machines/m-1/functions/descaling", request.path)
    }
}
