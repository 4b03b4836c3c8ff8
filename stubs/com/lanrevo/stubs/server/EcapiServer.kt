// Stand-in for the app's backends, the ecapi/... services (identity provider, customers, user
// machines and their remote functions, stores, CMS, registration settings, recipes, POIs,
// promotions, stocks), served by OkHttp's MockWebServer on localhost for the start command and the
// tests. Customers and their machines are kept in memory, seeded from accounts.json; the read-only
// data comes from catalog.json. Sign-in is a plain stand-in (the test account of accounts.json and
// the accounts registered here), and so is the machine-command cloud: a command for a machine the
// user owns is accepted and reported done (status OK), and what it sets (a cup's volume, the water
// hardness, the firmware of an update offered to it) shows in the status the machine reports.
package com.lanrevo.stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.security.MessageDigest
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class EcapiServer {

    /** The server itself; tests read the requests it received from it (takeRequest, requestCount). */
    val server = MockWebServer()

    private val catalog = load("catalog.json")
    private val seed = load("accounts.json")
    private val accounts = seed.getAsJsonArray("accounts").map { Account(it.asJsonObject.deepCopy()) }.toMutableList()
    private val grants = HashMap<String, Grant>()
    private val counters = HashMap<String, Int>()
    private val commands = HashMap<String, String>() // request id -> "machineId/function"
    private val reported = HashMap<String, JsonObject>() // machine id -> what its commands changed in its reported status
    private val updates = HashMap<String, Map<String, String>>() // machine id -> the firmware update offered to it (name -> version)
    private val firmware = HashMap<String, Map<String, String>>() // machine id -> the firmware it runs once it installed an update

    /** The capsule put in a machine, by serial number: its cup's id in the cup table; a read-capsule request reports it (none: no result). */
    val capsules = HashMap<String, Int>()

    /** Starts the server on localhost and returns its base URL (ending in "/"). */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(this@EcapiServer) { answer(request) }
        }
        server.start()
        return server.url("/").toString()
    }

    fun shutdown() = server.shutdown()

    /**
     * Adds a machine with this serial number to a user, as the app does after pairing (with the
     * machine's Bluetooth address and the Wi-Fi network it joined) or a web registration does
     * (without); returns its id.
     */
    @Synchronized
    fun addMachine(serialNumber: String, email: String = TEST_EMAIL, macAddress: String? = null, wiFiName: String? = null): String =
        createMachine(account(email), JsonObject().apply {
            addProperty("serialNumber", serialNumber)
            macAddress?.let { addProperty("macAddress", it) }
            wiFiName?.let { addProperty("wiFiName", it) }
        }).str("id")!!

    /** Removes all of a user's machines, so that a test starts from the ones it adds. */
    @Synchronized
    fun removeMachines(email: String = TEST_EMAIL) = account(email).machines.run { while (size() > 0) remove(0) }

    /** The machines of a user as the server holds them. */
    @Synchronized
    fun machines(email: String = TEST_EMAIL): List<JsonObject> = account(email).machines.map { it.asJsonObject.deepCopy() }

    /** The status a machine reports to the machine cloud, with what the commands it took changed in it. */
    @Synchronized
    fun reportedStatus(machineId: String): JsonObject = status(machineId)

    /**
     * Offers a machine a firmware update, by name ("fmw-main", "fmw-connectivity", "recipe") and
     * version: its status reports it as fotaAssets until the machine's fota function installs it.
     */
    @Synchronized
    fun offerUpdate(machineId: String, vararg versions: Pair<String, String>) {
        updates[machineId] = mapOf(*versions)
    }

    /** Requests the server refuses (answered 500), for tests of the app's error paths; none by default. */
    @Volatile
    var refuse: (RecordedRequest) -> Boolean = { false }

    /** Ends every access token given so far: the next customer or machine call is answered 401. */
    @Synchronized
    fun expireAccessTokens() {
        grants.values.removeIf { it.kind == ACCESS }
    }

    private fun account(email: String) = accounts.first { !it.deleted && it.email.equals(email, true) }

    private class Account(val doc: JsonObject) {
        var deleted = false
        var failedSignIns = 0
        var lockedUntil = 0L
        val basicInfo get() = doc.obj("basic-info")
        val personalInfo get() = doc.obj("personal-info")
        val preferences get() = doc.obj("preferences")
        val addresses: JsonArray get() = doc.getAsJsonArray("addresses")
        val machines: JsonArray get() = doc.getAsJsonArray("machines")
        val email get() = basicInfo.str("email")
        val memberNumber get() = personalInfo.str("memberNumber")
        var password: String?
            get() = doc.str("password")
            set(value) = doc.addProperty("password", value)
    }

    /** A token: a sign-in's bearer token, an authorization code (with its PKCE challenge), an access or refresh token. */
    private class Grant(val kind: String, val account: Account, val challenge: String? = null)

    private inner class Call(val request: RecordedRequest, val args: List<String>) {
        val body: JsonObject by lazy {
            request.body.readUtf8().takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        }
        val bearer = request.getHeader("Authorization")?.removePrefix("Bearer ")
        private val cookie = request.getHeader("Cookie")?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("access-token=") }?.removePrefix("access-token=")
        /** The access token of the call (Bearer header or access-token cookie), if it is valid. */
        val accessToken = listOfNotNull(bearer, cookie).firstOrNull { grants[it]?.kind == ACCESS }
        val account = accessToken?.let { grants[it]!!.account }
        val user get() = account!!

        fun query(name: String) = request.requestUrl!!.queryParameter(name)
        fun grant(kind: String) = bearer?.let { grants[it] }?.takeIf { it.kind == kind }
        fun owner() = user.takeIf { it.memberNumber == args[2] }
        fun machine() = owner()?.machines?.map { it.asJsonObject }?.firstOrNull { it.str("id") == args[3] }
        fun command() = machine()?.let { commands[args[5]] }?.takeIf { it == "${args[3]}/${args[4]}" }
    }

    private class Route(val method: String, pattern: String, val user: Boolean = false, val handle: (Call) -> MockResponse) {
        private val parts = pattern.split('/')
        fun match(method: String, segments: List<String>): List<String>? =
            if (method != this.method || segments.size != parts.size || parts.indices.any { parts[it] != "*" && parts[it] != segments[it] }) null
            else parts.indices.filter { parts[it] == "*" }.map { segments[it] }
    }

    private val routes = listOf(
        // sign-in
        Route("POST", "$IDP/token") { signIn(it) },
        Route("POST", "$IDP/web-accounts/me/authorize") { authorize(it) },
        Route("POST", "$IDP/authorize") { exchange(it) },
        Route("DELETE", "$IDP/web-accounts/me/refresh-token/*", user = true) { c ->
            if (grants[c.args[0]]?.takeIf { it.kind == REFRESH }?.account !== c.user) notFound()
            else empty().also { grants.remove(c.args[0]); grants.remove(c.accessToken) }
        },
        Route("POST", "$IDP/web-accounts/password/forgot") { empty() }, // answered alike for any address
        Route("PUT", "$IDP/web-accounts/me/email", user = true) { c ->
            val email = c.body.str("email").orEmpty()
            if (email.isBlank() || emailTaken(email, c.user)) error(409, "emailAlreadyUsed", message = "This e-mail cannot be used")
            else ok(JsonObject()).also { c.user.basicInfo.addProperty("email", email) }
        },
        Route("POST", "$IDP/web-accounts/me/password", user = true) { c ->
            if (c.body.str("oldPassword") != c.user.password) error(400, "invalidPassword", message = "The current password is wrong")
            else empty().also { c.user.password = c.body.str("newPassword") }
        },
        Route("PATCH", "$IDP/web-accounts/me", user = true) { c -> c.user.basicInfo.copy(c.body, "primaryInfo", "secondaryInfo"); empty() },
        Route("POST", "$CUSTOMERS/account/me/deletion-requests", user = true) { c ->
            c.user.deleted = true
            grants.values.removeIf { it.account === c.user }
            empty()
        },
        // registration
        Route("PUT", "ecapi/identityprovider/v2/*/*/web-accounts") { register(it) },
        Route("PUT", "$IDP/web-accounts") { register(it) },
        Route("POST", "$IDP/web-accounts/validate") { refusal(it.body) ?: empty() },
        Route("POST", "$CUSTOMERS/progressive") { progressive(it) },
        Route("POST", "$CUSTOMERS/account/me/link") { link(it) },
        // customers
        Route("GET", "$ME/basic-info", user = true) { c ->
            ok(c.user.basicInfo.deepCopy().apply { add("missingData", listOfNotNull("ADDRESS".takeIf { c.user.addresses.isEmpty }).toJson()) })
        },
        Route("GET", "$ME/personal-info", user = true) { ok(it.user.personalInfo) },
        Route("PATCH", "$ME/personal-info", user = true) { ok(it.user.personalInfo.merge(it.body)) },
        Route("GET", "$ME/preferences", user = true) { ok(it.user.preferences) },
        Route("PATCH", "$ME/preferences", user = true) { updatePreferences(it) },
        Route("GET", "$ME/club-status", user = true) { ok(it.user.doc.obj("club-status")) },
        Route("GET", "$ME/selections", user = true) { ok(jsonOf("value" to it.user.doc["selections"])) },
        Route("GET", "$ME/addresses", user = true) { ok(jsonOf("value" to it.user.addresses)) },
        Route("POST", "$ME/addresses", user = true) { c ->
            val address = seed.obj("address").deepCopy().merge(c.body).apply { addProperty("id", next("address")) }
            c.user.addresses.add(address)
            ok(settle(c.user, address))
        },
        Route("PATCH", "$ME/addresses/*", user = true) { c -> c.address()?.let { ok(settle(c.user, it.merge(c.body))) } ?: notFound() },
        Route("DELETE", "$ME/addresses/*", user = true) { c ->
            c.address()?.let { address ->
                c.user.addresses.remove(address)
                c.user.preferences.obj("checkoutPreferences").entrySet().removeIf { it.value == address["id"] }
                empty()
            } ?: notFound()
        },
        // user machines and the machine-command cloud
        Route("GET", "$MACHINES/users/*/machines", user = true) { c -> c.owner()?.let { ok(it.machines) } ?: notFound() },
        Route("POST", "$MACHINES/users/*/machines", user = true) { c -> c.owner()?.let { ok(createMachine(it, c.body)) } ?: notFound() },
        Route("PATCH", USER_MACHINE, user = true) { c -> c.machine()?.let { ok(it.merge(c.body)) } ?: notFound() },
        Route("DELETE", USER_MACHINE, user = true) { c -> c.machine()?.let { c.user.machines.remove(it); empty() } ?: notFound() },
        Route("GET", "$USER_MACHINE/info", user = true) { c ->
            c.machine()?.let { ok(cloud("info").apply { addProperty("machineid", it.str("id")) }) } ?: notFound()
        },
        Route("GET", "$USER_MACHINE/presence", user = true) { c ->
            c.machine()?.let {
                ok(jsonOf("Brand" to catalog.obj("machineCloud")["brand"], "MachineID" to it.str("id"), "LastUpdate" to now(), "Connected" to true, "PrincipalID" to c.user.memberNumber))
            } ?: notFound()
        },
        Route("GET", "$USER_MACHINE/status", user = true) { c ->
            c.machine()?.let {
                ok(jsonOf("lastDesiredUpdate" to now(), "lastReportedUpdate" to now(), "sync" to true, "reported" to status(c.args[3])))
            } ?: notFound()
        },
        Route("GET", "$USER_MACHINE/profiles/*/capabilities", user = true) { c -> c.machine()?.let { profile(c.args[4], "capabilities") } ?: notFound() },
        Route("POST", "$USER_MACHINE/functions/*", user = true) { c ->
            if (c.machine() == null || c.args[4] !in FUNCTIONS) notFound()
            else next("req").let { commands[it] = "${c.args[3]}/${c.args[4]}"; apply(c.args[3], c.args[4], c.body); ok(jsonOf("reqId" to it, "status" to "PENDING")) }
        },
        Route("GET", "$USER_MACHINE/functions/*/*", user = true) { c ->
            val capsule = if (c.args[4] == "read-capsule") capsules[c.machine()?.str("serialNumber")]?.toString() else null
            c.command()?.let { ok(jsonOf("reqId" to c.args[5], "status" to "OK", "results" to capsule)) } ?: notFound()
        },
        Route("DELETE", "$USER_MACHINE/functions/*/*", user = true) { c -> c.command()?.let { commands.remove(c.args[5]); empty() } ?: notFound() },
        Route("GET", "$MACHINES/profiles/*") { profile(it.args[2], null) },
        Route("GET", "$MACHINES/profiles/*/capabilities") { profile(it.args[2], "capabilities") },
        Route("GET", "$MACHINES/profiles/*/mappings") { profile(it.args[2], "mappings") },
        Route("GET", "$MACHINES/configurations/last-valid") { c ->
            ok(JsonObject().apply { c.query("serials").orEmpty().split(',').forEach { s -> configuration(s)?.let { add(s, it) } } })
        },
        // recipes, POIs, stocks, promotions
        Route("GET", "ecapi/recipes/v1/*") { c ->
            ok(items("recipes").filter { it.lists("machineProfiles", c.query("machineProfile")) && it.lists("technologies", c.query("technology")) }.map { it["id"] }.toJson())
        },
        Route("GET", "ecapi/recipes/v1/*/*") { c -> items("recipes").firstOrNull { it.str("id") == c.args[1] }?.let(::ok) ?: notFound() },
        Route("GET", "ecapi/pois/v2/*/byAddress") { poisByAddress(it) },
        Route("GET", "ecapi/pois/v2/*/*") { c -> ok(nearby(c, c.args[1], c.query("latitude")!!.toDouble(), c.query("longitude")!!.toDouble())) },
        Route("GET", "ecapi/pois/v2/*/*/*") { c -> pois(c.args[1]).firstOrNull { it.str("id") == c.args[2] }?.let(::ok) ?: notFound() },
        Route("GET", "ecapi/stocks/v1/*/*") { c ->
            val wanted = when (c.query("availability")) { "inStock" -> true; "outOfStock" -> false; else -> null }
            ok(items("stocks").filter { wanted == null || it["isInStock"].asBoolean == wanted }.toJson())
        },
        Route("POST", "ecapi/promotions/v1/*/*/evaluated-segments") { c ->
            val segments = c.account?.doc?.get("segments") ?: JsonArray()
            ok(jsonOf("userStatus" to if (c.account != null) "IDENTIFIED" else "ANONYMOUS", "segments" to segments, "warnings" to JsonArray()))
        },
        Route("POST", "ecapi/promotions/v1/*/*/config/recommended-products") { c ->
            val offers = c.body.getAsJsonArray("segments").orEmpty().mapNotNull { catalog.obj("recommendedProducts").getAsJsonObject(it.asString) }
            fun union(key: String) = offers.flatMap { it.getAsJsonArray(key).orEmpty() }.distinct().toJson()
            ok(jsonOf("recommendations" to union("recommendations"), "freeSamples" to union("freeSamples")))
        },
    )

    private fun answer(request: RecordedRequest): MockResponse {
        if (refuse(request)) return error(500, "serverError")
        val url = request.requestUrl!!
        val segments = url.encodedPath.trim('/').split('/')
        for (route in routes) {
            val call = Call(request, route.match(request.method!!, segments) ?: continue)
            return if (route.user && call.account == null) error(401, "expiredToken", "EXPIRED_TOKEN") else route.handle(call)
        }
        // Store, CMS and customer settings: catalog "content" keyed by service, then the path after the country.
        val key = (listOf(segments.getOrNull(1)) + segments.drop(4)).joinToString("/") + (url.queryParameter("usage")?.let { "?usage=$it" } ?: "")
        return catalog.obj("content").get(key)?.takeIf { request.method == "GET" }?.let(::ok) ?: notFound()
    }

    private fun signIn(c: Call): MockResponse {
        val credentials = runCatching { String(Base64.getDecoder().decode(c.request.getHeader("Authorization")!!.removePrefix("Basic "))) }.getOrDefault(":")
        val account = accounts.sortedBy { it.deleted }.firstOrNull { it.email.equals(credentials.substringBefore(':'), true) }
            ?: return wrongCredentials()
        val wait = (account.lockedUntil - System.currentTimeMillis() + 999) / 1000
        if (wait > 0) return error(429, "bruteForceThreat", "BRUTE_FORCE_THREAT", "Too many failed sign-ins", wait)
        if (account.password != credentials.substringAfter(':')) {
            if (++account.failedSignIns == MAX_FAILED_SIGN_INS) {
                account.failedSignIns = 0
                account.lockedUntil = System.currentTimeMillis() + LOCK_SECONDS * 1000
            }
            return wrongCredentials()
        }
        account.failedSignIns = 0
        if (account.deleted) return error(401, "inactiveAccount", "INACTIVE_ACCOUNT", "This account is closed")
        return ok(jsonOf("token" to issue(BEARER, account)))
    }

    /** Trades a sign-in's bearer token for an authorization code bound to the PKCE challenge. */
    private fun authorize(c: Call): MockResponse {
        val grant = c.grant(BEARER) ?: return error(401, "invalidToken", "BAD_TOKEN")
        val challenge = c.query("code_challenge") ?: return error(400, "invalidRequest", message = "code_challenge is missing")
        grants.remove(c.bearer)
        return ok(jsonOf("authorization_code" to issue(CODE, grant.account, challenge)))
    }

    /** The token endpoint: an authorization code with the verifier of its challenge, or a refresh token. */
    private fun exchange(c: Call): MockResponse {
        val grant = when (c.query("grant_type")) {
            "authorization_code" -> take(c.query("code"), CODE)?.takeIf { it.challenge == s256(c.query("code_verifier").orEmpty()) }
            "refresh_token" -> take(c.query("refresh_token"), REFRESH)
            else -> null
        } ?: return error(401, "invalidGrant", "EXPIRED_TOKEN", "The code or refresh token is not valid")
        val access = issue(ACCESS, grant.account)
        return ok(jsonOf("access_token" to access, "refresh_token" to issue(REFRESH, grant.account)))
            .addHeader("Set-Cookie", "access-token=$access; Path=/")
    }

    private fun register(c: Call): MockResponse {
        refusal(c.body)?.let { return it }
        val account = Account(seed.obj("template").deepCopy())
        account.password = c.body.str("password")
        account.basicInfo.copy(c.body, "email", "primaryInfo", "secondaryInfo")
        account.personalInfo.addProperty("memberNumber", (FIRST_MEMBER_NUMBER + accounts.size).toString())
        accounts += account
        return ok(JsonObject().copy(account.basicInfo, "email", "primaryInfo", "secondaryInfo").apply { addProperty("token", issue(BEARER, account)) })
    }

    private fun refusal(body: JsonObject): MockResponse? = when {
        body.str("email").isNullOrBlank() || body.str("password").isNullOrBlank() ->
            error(400, "missingField", message = "E-mail and password are required")
        emailTaken(body.str("email")!!, null) -> error(409, "emailAlreadyUsed", message = "An account with this e-mail already exists")
        else -> null
    }

    private fun emailTaken(email: String, except: Account?) = accounts.any { it !== except && !it.deleted && it.email.equals(email, true) }

    /** Completes a new web account (bearer token of its creation) with its language, type and consents. */
    private fun progressive(c: Call): MockResponse {
        val account = c.grant(BEARER)?.account ?: return error(401, "invalidToken", "BAD_TOKEN")
        c.body["language"]?.let { account.personalInfo.add("language", it) }
        c.body["accountType"]?.let { account.basicInfo.add("accountType", it) }
        val contact = account.preferences.obj("contactPreferences")
        consents(contact, "contactMeans", c.body.getAsJsonArray("contactMeans"), CONTACT_MEANS)
        consents(account.preferences, "privacyConsents", c.body.getAsJsonArray("privacyConsents"), PRIVACY_CONSENTS)
        return ok(jsonOf("activationRequired" to false, "contactMeans" to contact["contactMeans"], "language" to account.personalInfo["language"],
            "memberNumber" to account.memberNumber, "privacyConsents" to account.preferences["privacyConsents"]))
    }

    /** Joins a new web account to the customer with this member number and postal code: the customer takes its sign-in. */
    private fun link(c: Call): MockResponse {
        val web = c.grant(BEARER)?.account ?: return error(401, "invalidToken", "BAD_TOKEN")
        val customer = accounts.firstOrNull { a ->
            a !== web && !a.deleted && a.memberNumber == c.body.str("memberNumber") &&
                a.addresses.any { it.asJsonObject.str("zipCode") == c.body.str("postalCode") }
        } ?: return error(404, "memberNumber", message = "No customer has this member number and postal code")
        customer.password = web.password
        customer.basicInfo.addProperty("email", web.email)
        accounts.remove(web)
        grants[c.bearer!!] = Grant(BEARER, customer)
        val info = customer.personalInfo
        return ok(jsonOf("activationRequired" to false,
            "customer" to JsonObject().copy(info, "language", "taxId", "taxIdType", "stateInscriptionNumber")
                .copy(customer.preferences, "privacyConsents", "invoicing").copy(customer.preferences.obj("contactPreferences"), "contactMeans"),
            "purchaseNumber" to jsonOf("required" to info["isPurchaseNumberRequired"], "value" to info.str("defaultPurchaseNumber").orEmpty())))
    }

    private fun updatePreferences(c: Call): MockResponse {
        val preferences = c.user.preferences
        c.body.getAsJsonObject("contactPreferences")?.let { request ->
            val contact = preferences.obj("contactPreferences")
            request["newsSubscription"]?.let { contact.add("newsSubscription", it) }
            consents(contact, "contactMeans", request.getAsJsonArray("contactMeans"), CONTACT_MEANS)
        }
        consents(preferences, "privacyConsents", c.body.getAsJsonArray("privacyConsents"), PRIVACY_CONSENTS)
        c.body.getAsJsonObject("invoicing")?.let { preferences.obj("invoicing").merge(it) }
        c.body.getAsJsonObject("checkoutPreferences")?.let { preferences.obj("checkoutPreferences").merge(it) }
        return ok(preferences)
    }

    /** Applies accepted/refused changes ({name, accepted}) to a list of accepted names. */
    private fun consents(target: JsonObject, key: String, changes: JsonArray?, known: Set<String>) {
        val names = target.getAsJsonArray(key).orEmpty().map { it.asString }.toMutableSet()
        changes.orEmpty().map { it.asJsonObject }.filter { it.str("name") in known }.forEach {
            if (it["accepted"].asBoolean) names += it.str("name")!! else names -= it.str("name")!!
        }
        target.add(key, names.toJson())
    }

    private fun Call.address() = user.addresses.map { it.asJsonObject }.firstOrNull { it.str("id") == args[2] }

    /** The only address, or one marked default, is the default billing/delivery address, alone and in the checkout preferences. */
    private fun settle(account: Account, address: JsonObject): JsonObject {
        for ((flag, key) in listOf("defaultBilling" to "defaultBillingAddress", "defaultDelivery" to "defaultDeliveryAddress")) {
            if (account.addresses.size() == 1) address.addProperty(flag, true)
            if (address[flag]?.asBoolean != true) continue
            account.addresses.filter { it !== address }.forEach { it.asJsonObject.addProperty(flag, false) }
            account.preferences.obj("checkoutPreferences").addProperty(key, address.str("id"))
        }
        return address
    }

    /** A user machine; product id and profile come from the registry's configuration of its serial number when not given. */
    private fun createMachine(account: Account, body: JsonObject): JsonObject {
        val machine = body.deepCopy()
        configuration(machine.str("serialNumber").orEmpty())?.let {
            if (!machine.has("productId")) machine.addProperty("productId", it.str("id"))
            if (!machine.has("type")) machine.addProperty("type", it.str("profileCode"))
        }
        machine.addProperty("id", next("m"))
        account.machines.add(machine)
        return machine
    }

    /** What a command the machine takes changes in the status it reports: a cup's volume and temperature, the water hardness, the firmware that an update installs. */
    private fun apply(machineId: String, function: String, body: JsonObject) {
        val status = reported.getOrPut(machineId) { JsonObject() }
        when (function) {
            "cup-customization" -> {
                val cup = body.str("coffeeFamily")?.toIntOrNull() ?: return
                for ((key, value) in listOf("volumeCustomization" to "totalVolume", "temperatureCustomization" to "deltaTemperature")) {
                    val values = (status.str(key) ?: cloud("reported").str(key).orEmpty()).split(';').toMutableList()
                    while (values.size <= cup) values.add("0")
                    values[cup] = body.str(value) ?: values[cup]
                    status.addProperty(key, values.joinToString(";"))
                }
            }
            "water-hardness" -> body.str("hardness")?.toIntOrNull()?.let { status.addProperty("waterHardness", it) }
            "fota" -> updates.remove(machineId)?.let { firmware[machineId] = firmware(machineId) + it }
        }
    }

    /** The status a machine reports: the firmware it runs (machineInfo), an update offered to it (fotaAssets), what its commands changed. */
    private fun status(machineId: String): JsonObject = cloud("reported").apply {
        add("machineInfo", firmware(machineId).map { (name, version) -> jsonOf("NM" to name, "FWR" to version) }.toJson())
        updates[machineId]?.let { offer -> add("fotaAssets", offer.map { (name, version) -> jsonOf("DT" to name, "FWR" to version) }.toJson()) }
    }.merge(reported[machineId] ?: JsonObject())

    /** The firmware a machine runs, by name: the machine cloud's versions until it installed an update. */
    private fun firmware(machineId: String) = firmware[machineId] ?: cloud("info").let { info -> FIRMWARE.mapValues { info.str(it.value).orEmpty() } }

    /** The machine registry: the configuration whose serial codes the serial number contains. */
    private fun configuration(serial: String) =
        items("machineConfigurations").firstOrNull { c -> serial.isNotEmpty() && c.getAsJsonArray("serialCodes").any { serial.contains(it.asString, true) } }

    private fun profile(code: String, part: String?): MockResponse =
        catalog.obj("profiles").getAsJsonObject(code)?.let { if (part == null) it else it[part] }?.let(::ok) ?: notFound()

    private fun cloud(part: String) = catalog.obj("machineCloud").obj(part).deepCopy()

    private fun pois(type: String) = items("pois").filter { type == "All" || it.str("type") == type }

    /** POIs of a type within range of a point, nearest first, with their distance in the unit asked. */
    private fun nearby(c: Call, type: String, latitude: Double, longitude: Double): JsonArray {
        val unit = c.query("distanceUnit")
        val service = c.query("supportedService")
        return pois(type).filter { service == null || it.getAsJsonArray("supportedServices").orEmpty().any { s -> s.asString == service } }
            .map { it to meters(latitude, longitude, it["latitude"].asDouble, it["longitude"].asDouble) }
            .filter { it.second <= (c.query("rangeInMeters")?.toDouble() ?: Double.MAX_VALUE) }
            .sortedBy { it.second }
            .take(c.query("maxResults")?.toInt() ?: Int.MAX_VALUE)
            .map { (poi, m) -> poi.deepCopy().apply { addProperty("distance", m / (UNITS[unit] ?: 1.0)); addProperty("distanceUnit", unit) } }
            .toJson() as JsonArray
    }

    /** The address is looked up among the POIs' own addresses; the POIs around it are listed. */
    private fun poisByAddress(c: Call): MockResponse {
        val text = c.query("address").orEmpty()
        val type = c.query("types") ?: "All"
        val place = items("pois").firstOrNull { poi ->
            text.isNotBlank() && poi.getAsJsonArray("addresses").orEmpty().any { a ->
                a.asJsonObject.entrySet().any { it.value.isJsonPrimitive && it.value.asString.contains(text, true) }
            }
        } ?: return notFound()
        val latitude = place["latitude"].asDouble
        val longitude = place["longitude"].asDouble
        return ok(jsonOf("formattedAddress" to text, "geometry" to jsonOf("location" to jsonOf("latitude" to latitude, "longitude" to longitude)),
            "poiList" to nearby(c, type, latitude, longitude)))
    }

    private fun meters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lon2 - lon1) / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(a))
    }

    private fun items(key: String) = catalog.getAsJsonArray(key).map { it.asJsonObject }

    private fun issue(kind: String, account: Account, challenge: String? = null) = next(kind).also { grants[it] = Grant(kind, account, challenge) }

    private fun take(token: String?, kind: String) = token?.let { grants[it] }?.takeIf { it.kind == kind }?.also { grants.remove(token) }

    private fun next(prefix: String) = "$prefix-${counters.merge(prefix, 1, Int::plus)}"

    private fun s256(verifier: String) =
        Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    private fun now() = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneOffset.UTC).format(Instant.now())

    private fun ok(body: JsonElement) = MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString())

    private fun empty() = MockResponse().setResponseCode(204)

    private fun notFound() = error(404, "notFound")

    private fun wrongCredentials() = error(401, "invalidCredentials", "BAD_TOKEN", "Wrong e-mail or password")

    private fun error(status: Int, code: String, reason: String? = null, message: String? = null, waitingSeconds: Long? = null) =
        ok(jsonOf("errors" to listOf(jsonOf("code" to code, "reason" to reason, "message" to message, "waitingSeconds" to waitingSeconds))))
            .setResponseCode(status)

    companion object {
        /** The known test account (accounts.json). */
        const val TEST_EMAIL = "ann@mail.example"
        const val TEST_PASSWORD = "Secret-1"

        private const val IDP = "ecapi/identityprovider/v1"
        private const val CUSTOMERS = "ecapi/customers/v7/*/*"
        private const val ME = "$CUSTOMERS/me"
        private const val MACHINES = "ecapi/machines/v1/*/*"
        private const val USER_MACHINE = "$MACHINES/users/*/machines/*"
        private const val BEARER = "bearer"
        private const val CODE = "code"
        private const val ACCESS = "at"
        private const val REFRESH = "rt"
        private const val MAX_FAILED_SIGN_INS = 3
        private const val LOCK_SECONDS = 90L
        private const val FIRST_MEMBER_NUMBER = 1_000_001
        private val FUNCTIONS = setOf(
            "cup-customization", "descaling", "emptying", "rinsing", "fota", "go-to-ready",
            "soft-reset", "hard-reset", "keep-alive", "read-capsule", "water-hardness",
        )
        private val FIRMWARE = linkedMapOf("fmw-main" to "machinefw", "fmw-connectivity" to "connectivityfw", "recipe" to "recipeversion") // name -> key of the machine cloud's info
        private val CONTACT_MEANS = setOf("Email", "Phone", "Sms", "Post")
        private val PRIVACY_CONSENTS = setOf("MarketResearch", "DataProfiling", "CrossBorderDataTransfer")
        private val UNITS = mapOf("M" to 1.0, "KM" to 1000.0, "MI" to 1609.344, "YD" to 0.9144) // meters per unit

        private fun load(name: String) =
            EcapiServer::class.java.getResourceAsStream(name)!!.reader().use { JsonParser.parseReader(it).asJsonObject }

        private fun JsonObject.obj(key: String): JsonObject = getAsJsonObject(key) ?: JsonObject().also { add(key, it) }

        private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

        private fun JsonObject.copy(from: JsonObject, vararg keys: String) = apply { keys.forEach { k -> from[k]?.let { add(k, it) } } }

        /** PATCH: the request's members replace the stored ones (objects member by member); null members are left out. */
        private fun JsonObject.merge(from: JsonObject): JsonObject = apply {
            from.entrySet().forEach { (k, v) -> if (v.isJsonObject && get(k)?.isJsonObject == true) obj(k).merge(v.asJsonObject) else if (!v.isJsonNull) add(k, v) }
        }

        /** Whether a list member holds the value (no value: any). */
        private fun JsonObject.lists(key: String, value: String?) = value.isNullOrEmpty() || getAsJsonArray(key).orEmpty().any { it.asString == value }

        private fun JsonArray?.orEmpty(): JsonArray = this ?: JsonArray()

        private fun jsonOf(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (k, v) -> if (v != null) add(k, v.toJson()) } }

        private fun Any?.toJson(): JsonElement = when (this) {
            is JsonElement -> this
            is Boolean -> JsonPrimitive(this)
            is Number -> JsonPrimitive(this)
            is Iterable<*> -> JsonArray().also { array -> forEach { array.add(it.toJson()) } }
            else -> JsonPrimitive(toString())
        }
    }
}
