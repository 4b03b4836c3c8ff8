/*
 * Models each call to the identity-provider and customer HTTP API as one case of a sealed type.
 * Each case holds only its own inputs, and the five Endpoint overrides switch on the case to build
 * the path, HTTP method, query, headers and JSON body. AuthorizationCode, AuthorizationToken and
 * AuthorizationTokenRefresh form a PKCE authorization-code flow. The code_challenge is sent with a
 * bearer token, then the returned code is exchanged together with the matching code_verifier, and
 * the refresh token is used afterwards. Most paths are relative, while cases carrying baseUrl
 * produce a full address themselves.
 */
package com.lanrevo.nespresso.idp.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.model.auth.ChangeEmailBody
import com.lanrevo.nespresso.idp.model.auth.ChangePasswordBody
import com.lanrevo.nespresso.idp.model.auth.ChangeUserNameBody
import com.lanrevo.nespresso.idp.model.auth.ContactConsent
import com.lanrevo.nespresso.idp.model.auth.ForgotPasswordBody
import com.lanrevo.nespresso.idp.model.auth.PrivacyConsent
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveBody
import com.lanrevo.nespresso.idp.model.auth.TokenBody
import com.lanrevo.nespresso.idp.model.auth.WebAccountsBody
import com.lanrevo.nespresso.idp.model.auth.link.LinkAccountBody
import com.lanrevo.nespresso.idp.util.FrontEnd
import com.lanrevo.nespresso.idp.util.IdpChannel
import com.lanrevo.nespresso.idp.util.toBase64
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

private const val API_ROOT = "ecapi/identityprovider/v1"
/**
 * Link and both registration-settings cases build on this root. DeleteUser spells the same segment
 * out literally after its baseUrl.
 */
private const val API_ROOT_CUSTOMER = "ecapi/customers/v7"
/**
 * Despite the CUSTOMER name, this points at identityprovider v2, and only WebAccounts uses it.
 */
private const val API_ROOT_CUSTOMER_V2 = "ecapi/identityprovider/v2"

/**
 * path() and method() match every case without an else branch, so a new case fails to compile
 * until both are extended. query(), headers() and body() fall back to empty results for any case
 * they do not name.
 */
sealed class EcapiNcsAuthEndpoints : Endpoint {
  /**
   * email and password go only into the Basic Authorization header. The body carries country and
   * the channel value upper-cased.
   */
  data class BasicAuthToken(
    val email: String,
    val password: String,
    val country: String,
    val channel: IdpChannel
  ) : EcapiNcsAuthEndpoints()

  /**
   * baseUrl is concatenated directly before the API root, so it must end with a slash.
   */
  data class ChangeUserName(
    val baseUrl: String,
    val firstName: String,
    val lastName: String
  ) : EcapiNcsAuthEndpoints()

  /**
   * country is sent in the body under the name market.
   */
  data class ChangePassword(
    val baseUrl: String,
    val oldPassword: String,
    val newPassword: String,
    val country: String
  ) : EcapiNcsAuthEndpoints()

  data class ChangeEmail(
    val baseUrl: String,
    val email: String
  ) : EcapiNcsAuthEndpoints()

  /**
   * authToken becomes the bearer header, and codeChallenge is sent as a query parameter.
   */
  data class AuthorizationCode(val authToken: String, val codeChallenge: String) : EcapiNcsAuthEndpoints()
  data class AuthorizationToken(val authorizationCode: String, val codeVerifier: String) : EcapiNcsAuthEndpoints()
  data class AuthorizationTokenRefresh(val refreshToken: String) : EcapiNcsAuthEndpoints()
  /**
   * The refresh token travels as the last path segment, while the access token authenticates the
   * DELETE.
   */
  data class RevokeRefreshToken(val accessToken: String, val refreshToken: String) : EcapiNcsAuthEndpoints()

  /**
   * token is the bearer credential, and memberNumber plus postalCode form the JSON body.
   */
  data class Link(
    val market: String,
    val channel: IdpChannel,
    val memberNumber: String,
    val postalCode: String,
    val token: String
  ) : EcapiNcsAuthEndpoints()

  /**
   * market and channel select the path. The remaining fields form the body, and no Authorization
   * header is added.
   */
  data class WebAccounts(
    val market: String,
    val channel: IdpChannel,
    val email: String,
    val primaryInfo: String,
    val secondaryInfo: String,
    val password: String
  ) : EcapiNcsAuthEndpoints()

  data class DeleteUser(
    val baseUrl: String,
    val country: String,
    val channel: IdpChannel
  ) : EcapiNcsAuthEndpoints()

  data class RegistrationWithMembership(
    val market: String,
    val language: String,
    val channel: IdpChannel,
    val frontend: FrontEnd
  ) : EcapiNcsAuthEndpoints()

  /**
   * Has no channel, so the path uses the fixed b2c segment. language goes in the body rather than
   * the query.
   */
  data class ProgressiveRegistration(
    val market: String,
    val language: String,
    val contactMeans: List<ContactConsent>,
    val privacyConsents: List<PrivacyConsent>,
    val token: String,
    val accountType: AccountType,
    val frontend: FrontEnd
  ) : EcapiNcsAuthEndpoints()

  data class ProgressiveRegistrationSettings(
    val market: String,
    val language: String,
    val channel: IdpChannel,
    val frontend: FrontEnd
  ) : EcapiNcsAuthEndpoints()

  data class PostForgotPassword(
    val baseUrl: String,
    val market: String,
    val channel: IdpChannel,
    val email: String
  ) : EcapiNcsAuthEndpoints()

  /**
   * Every case inherits this value, and it is sent as client_id in the three authorization
   * queries.
   */
  val clientId = "native-apps"

  /**
   * Example: Link with market "ch" and a channel whose value is "app" resolves to
   * "ecapi/customers/v7/ch/app/account/me/link".
   */
  override fun path(): String {
    return when (this) {
      is BasicAuthToken -> "$API_ROOT/token"
      is AuthorizationCode -> "$API_ROOT/web-accounts/me/authorize"
      is AuthorizationToken,
      is AuthorizationTokenRefresh -> "$API_ROOT/authorize"
      is RevokeRefreshToken -> "$API_ROOT/web-accounts/me/refresh-token/$refreshToken"
      is PostForgotPassword -> "$API_ROOT/web-accounts/password/forgot"
      is ChangeEmail -> "$baseUrl$API_ROOT/web-accounts/me/email"
      is ChangePassword -> "$baseUrl$API_ROOT/web-accounts/me/password"
      is ChangeUserName -> "$baseUrl$API_ROOT/web-accounts/me"
      is DeleteUser -> "${baseUrl}ecapi/customers/v7/$country/${channel.value}/account/me/deletion-requests"

      is WebAccounts -> "$API_ROOT_CUSTOMER_V2/$market/${channel.value}/web-accounts"
      is Link -> "$API_ROOT_CUSTOMER/$market/${channel.value}/account/me/link"

      is ProgressiveRegistrationSettings -> "$API_ROOT_CUSTOMER/$market/${channel.value}/settings/progressive-registration"
      is RegistrationWithMembership -> "$API_ROOT_CUSTOMER/$market/${channel.value}/settings/registration-with-membership"
      is ProgressiveRegistration -> "$API_ROOT_CUSTOMER/$market/b2c/progressive"
    }
  }

  /**
   * POST is the default. ChangeEmail and WebAccounts use PUT, ChangeUserName uses PATCH, the two
   * settings lookups use GET and RevokeRefreshToken uses DELETE.
   */
  override fun method(): HTTPRequestMethod = when (this) {
    is BasicAuthToken,
    is AuthorizationCode,
    is AuthorizationToken,
    is AuthorizationTokenRefresh -> HTTPRequestMethod.POST

    is ChangePassword,
    is PostForgotPassword -> HTTPRequestMethod.POST
    is ChangeEmail -> HTTPRequestMethod.PUT
    is ChangeUserName -> HTTPRequestMethod.PATCH

    is RegistrationWithMembership,
    is ProgressiveRegistrationSettings -> HTTPRequestMethod.GET

    is Link,
    is ProgressiveRegistration,
    is DeleteUser -> HTTPRequestMethod.POST

    is RevokeRefreshToken -> HTTPRequestMethod.DELETE
    is WebAccounts -> HTTPRequestMethod.PUT
  }

  /**
   * Only the authorization steps and the registration cases carry query parameters. Every other
   * case gets an empty map.
   */
  override fun query(): Map<String, String> {
    return when (this) {
      is AuthorizationCode -> {
        val query = HashMap<String, String>()
        query["response_type"] = "code"
        query["code_challenge"] = codeChallenge
        query["client_id"] = clientId
        query
      }
      is AuthorizationToken -> {
        // The code_verifier must be the secret whose derived challenge was sent earlier with
        // AuthorizationCode, otherwise the code exchange cannot match.
        val query = HashMap<String, String>()
        query["grant_type"] = "authorization_code"
        query["code"] = authorizationCode
        query["code_verifier"] = codeVerifier
        query["client_id"] = clientId
        query
      }
      is AuthorizationTokenRefresh -> {
        // Trades a refresh token for new tokens at the same authorize path used for the code
        // exchange.
        val query = HashMap<String, String>()
        query["grant_type"] = "refresh_token"
        query["refresh_token"] = refreshToken
        query["client_id"] = clientId
        query
      }

      is ProgressiveRegistrationSettings ->
        mapOf("language" to language, "frontend" to frontend.value)

      is RegistrationWithMembership ->
        mapOf("language" to this.language, "frontend" to this.frontend.value)

      is ProgressiveRegistration ->
        mapOf("frontend" to this.frontend.value)

      else -> emptyMap()

    }
  }

  /**
   * A fresh map is built on each call, so callers may mutate the result without affecting later
   * requests.
   */
  override fun headers(): Map<String, String> {
    val headers = HashMap<String, String>()
    headers["Content-Type"] = "application/json;charset=utf-8"

    // Cases not listed, such as ChangeUserName, DeleteUser and WebAccounts, get only the JSON
    // headers and no Authorization from this method.
    when (this) {
      is BasicAuthToken -> addBasicAuthHeader(this.email, this.password, headers)

      is AuthorizationCode -> addBearerAuthHeader(this.authToken, headers)
      is RevokeRefreshToken -> addBearerAuthHeader(this.accessToken, headers)

      is ChangeEmail -> headers["Accept"] = "application/json"
      is ChangePassword -> headers["Accept"] = "application/json"

      is ProgressiveRegistration -> addBearerAuthHeader(this.token, headers)
      is Link -> addBearerAuthHeader(this.token, headers)

      else -> Unit
    }

    return headers
  }

  /**
   * Each body model's toString() is taken as the JSON text. Cases without a model fall to an empty
   * string, so GET, DELETE and DeleteUser requests still get a zero-length JSON body.
   */
  override fun body(): RequestBody {
    val json = when (this) {
      is BasicAuthToken -> TokenBody(country, channel.value.uppercase()).toString()

      is PostForgotPassword -> ForgotPasswordBody(email, market, channel.value).toString()

      is ChangeEmail ->
        ChangeEmailBody(
          email = this.email
        ).toString()

      is ChangePassword ->
        ChangePasswordBody(
          oldPassword = this.oldPassword,
          newPassword = this.newPassword,
          market = this.country
        ).toString()

      is ChangeUserName ->
        ChangeUserNameBody(
          firstName = this.firstName,
          lastName = this.lastName
        ).toString()

      is WebAccounts ->
        WebAccountsBody(
          email = email,
          password = password,
          primaryInfo = primaryInfo,
          secondaryInfo = secondaryInfo
        ).toString()

      is ProgressiveRegistration -> {
        RegisterProgressiveBody(
          language = this.language,
          contactMeans = this.contactMeans,
          privacyConsents = this.privacyConsents,
          accountType = this.accountType
        ).toString()
      }

      is Link -> {
        LinkAccountBody(
          memberNumber = this.memberNumber,
          postalCode = this.postalCode
        ).toString()
      }

      else -> ""
    }
    // The literal media type parses, so toMediaTypeOrNull yields a non-null type here.
    return json.toRequestBody("application/json".toMediaTypeOrNull())
  }

  /**
   * Joins email and password with a colon before Base64-encoding, following the HTTP Basic scheme.
   * Any existing Authorization entry is overwritten.
   */
  private fun addBasicAuthHeader(email: String, password: String, headers: HashMap<String, String>) {
    headers["Authorization"] = "Basic ${"$email:$password".toBase64()}"
  }

  /**
   * The token is inserted as given, with no prefix check or trimming.
   */
  private fun addBearerAuthHeader(token: String, headers: HashMap<String, String>) {
    headers["Authorization"] = "Bearer $token"
  }
}
