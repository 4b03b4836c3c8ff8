/*
 * Sends registration and account requests through a Retrofit service and turns every outcome into
 * a Kotlin Result instead of letting exceptions escape. Each method builds an endpoint object from
 * the caller's arguments plus values read from the shared configuration, then passes its path,
 * headers, query and, where present, body to the matching Retrofit method. The reply goes through
 * the same ladder every time: an error status with an error body is mapped by mapHttpError, and an
 * error status without one becomes an Unknown error. A success yields the body or an Empty
 * fallback, and a host lookup failure or any other exception becomes an UnknownHost or Unknown
 * error. Nothing is built until the first request, and no request state is kept between calls.
 */
package com.lanrevo.nespresso.idp.service.impl

import com.lanrevo.nespresso.idp.endpoint.EcapiNcsAuthEndpoints
import com.lanrevo.nespresso.idp.model.auth.Account
import com.lanrevo.nespresso.idp.model.auth.AccountType
import com.lanrevo.nespresso.idp.model.auth.ContactConsent
import com.lanrevo.nespresso.idp.model.auth.Fields
import com.lanrevo.nespresso.idp.model.auth.PrivacyConsent
import com.lanrevo.nespresso.idp.model.auth.ProgRegSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.ProgressiveMembershipSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveResponse
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.model.auth.link.LinkAccountResponse
import com.lanrevo.nespresso.idp.register.nativereg.standard.data.EcapiRegistrationEndpoints
import com.lanrevo.nespresso.idp.service.IdpServiceRegister
import com.lanrevo.nespresso.idp.service.RetrofitIdpServiceRegister
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactory
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import java.net.UnknownHostException

/**
 * Keeps no mutable state of its own; everything it needs comes from serviceFactory, so concurrent
 * calls share only the lazily created Retrofit service.
 */
internal class IdpServiceRegisterImpl(
  val serviceFactory: IdpServiceFactory,
): IdpServiceRegister {

  /**
   * A getter, not a stored copy, so each request reads country, language, channel and frontEnd
   * from whatever config the factory holds at that moment.
   */
  private val configuration: IdpConfiguration
    get() = serviceFactory.config

  /**
   * The outer delegate yields a Lazy object, and call sites read its value, so the Retrofit
   * builder runs and the service proxy is created only on the first request, then reused by every
   * method.
   */
  private val retrofitIdpService by lazy {
    lazy {
      serviceFactory.retrofitBuilder.build()
        .create(RetrofitIdpServiceRegister::class.java)
    }
  }


  /**
   * Builds the web account endpoint from country and channel plus the four caller values; the
   * endpoint carries a request body, unlike the settings lookups.
   */
  override suspend fun createWebAccountProgressive(
      email: String,
      password: String,
      firstName: String,
      lastName: String): Result<WebAccountsResponse> {
    // The constructor takes email, first name, last name, then password, which is not the order of
    // this method's parameters, so arguments must be matched by position here.
    val ep = EcapiNcsAuthEndpoints.WebAccounts(
        configuration.country,
        configuration.channel,
        email,
        firstName,
        lastName,
        password)
    // Building the path, headers, query and body also happens inside this try, so a failure there
    // is caught below like a network failure.
    try {
      val response = retrofitIdpService.value.getAccessTokenProgressive(
          ep.path(),
          ep.headers(),
          ep.query(),
          ep.body())
      // Example: a 404 with a JSON error body takes this branch and mapHttpError decides the error
      // type from the response.
      if (!response.isSuccessful && response.errorBody() != null) {
        return Result.failure(response.mapHttpError())
      } else if (!response.isSuccessful) {
        // Example: a 500 whose error body is null cannot be parsed, so it becomes Unknown with the
        // fixed message no error.
        return Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
      } else {
        return try {
          // A success with a null body, such as a 204, falls back to Empty cast to the expected
          // type; if Empty is not that type the cast throws and the next catch reports NULL_BODY.
          Result.success(response.body() ?: (Empty() as WebAccountsResponse))
        } catch (e: ClassCastException) {
          Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        } catch (e: Exception) {
          // Reading the status message sits in its own try so that even a failure there still ends
          // in a Result rather than an exception.
          try {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
          } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
          } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
          }
        }
      }
    } catch (e: UnknownHostException) {
      // A failed host lookup gets its own error type, separating a missing network or DNS failure
      // from all other errors.
      return Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
    } catch (e: Exception) {
      // Any remaining exception becomes Unknown carrying only the exception message; its type and
      // stack trace are dropped.
      return Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
    }
  }

  /**
   * Fetches the registration field settings using country, language and channel; the endpoint has
   * no body, so only path, headers and query are sent.
   */
  override suspend fun getCustomerFields(): Result<Fields> {
    val ep = EcapiRegistrationEndpoints.CustomerFields(
        configuration.country,
        configuration.language,
        configuration.channel)

    // The try is used as an expression, and the explicit returns inside it leave the function
    // directly with the same values.
    return try {
      val response = retrofitIdpService.value.getCustomerFields(
          ep.path(),
          ep.headers(),
          ep.query())
      if (!response.isSuccessful && response.errorBody() != null) {
        return Result.failure(response.mapHttpError())
      } else if (!response.isSuccessful) {
        return Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
      } else {
        return try {
          // Same fallback as the other methods: a null body succeeds only if Empty is a Fields;
          // otherwise the cast fails and NULL_BODY is returned.
          Result.success(response.body() ?: (Empty() as Fields))
        } catch (e: ClassCastException) {
          Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        } catch (e: Exception) {
          try {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
          } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
          } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
          }
        }
      }
    } catch (e: UnknownHostException) {
      Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
    } catch (e: Exception) {
      Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
    }
  }

  /**
   * Unlike getCustomerFields, this settings call also passes frontEnd from the configuration and
   * uses the NCS auth endpoint set.
   */
  override suspend fun getCustomerFieldsProgressive(): Result<ProgRegSettingsResponse> {
    val ep = EcapiNcsAuthEndpoints.ProgressiveRegistrationSettings(
        configuration.country,
        configuration.language,
        configuration.channel,
        configuration.frontEnd)

    // Follows the same status and exception ladder as createWebAccountProgressive, with
    // ProgRegSettingsResponse as the expected body.
    return try {
      val response = retrofitIdpService.value.getCustomerFieldsProgressive(
          ep.path(),
          ep.headers(),
          ep.query())
      if (!response.isSuccessful && response.errorBody() != null) {
        return Result.failure(response.mapHttpError())
      } else if (!response.isSuccessful) {
        return Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
      } else {
        return try {
          Result.success(response.body() ?: (Empty() as ProgRegSettingsResponse))
        } catch (e: ClassCastException) {
          Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        } catch (e: Exception) {
          try {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
          } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
          } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
          }
        }
      }
    } catch (e: UnknownHostException) {
      Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
    } catch (e: Exception) {
      Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
    }
  }

  /**
   * Reads the membership registration settings with the same four configuration values as the
   * progressive settings call.
   */
  override suspend fun getMembershipFieldsProgressive(): Result<ProgressiveMembershipSettingsResponse> {
    val ep = EcapiNcsAuthEndpoints.RegistrationWithMembership(
        configuration.country,
        configuration.language,
        configuration.channel,
        configuration.frontEnd)

    // Errors are mapped exactly as in the other lookups, so callers can handle every method's
    // failure the same way.
    return try {
      val response = retrofitIdpService.value.getMembershipFieldsProgressive(
          ep.path(),
          ep.headers(),
          ep.query())
      if (!response.isSuccessful && response.errorBody() != null) {
        return Result.failure(response.mapHttpError())
      } else if (!response.isSuccessful) {
        return Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
      } else {
        return try {
          Result.success(response.body() ?: (Empty() as ProgressiveMembershipSettingsResponse))
        } catch (e: ClassCastException) {
          Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        } catch (e: Exception) {
          try {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
          } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
          } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
          }
        }
      }
    } catch (e: UnknownHostException) {
      Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
    } catch (e: Exception) {
      Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
    }
  }

  /**
   * Links a member number and postal code to the account identified by token; the three values
   * travel in the request body.
   */
  override suspend fun linkAccount(
      token: String,
      memberNumber: String,
      postalCode: String): Result<LinkAccountResponse> {
    // The endpoint takes memberNumber, postalCode and then token, while the method lists token
    // first, so the order differs between the two.
    val ep = EcapiNcsAuthEndpoints.Link(
        configuration.country,
        configuration.channel,
        memberNumber,
        postalCode,
        token)

    // A non-success with an error body is mapped by mapHttpError; a success with a null body
    // depends on the Empty cast to LinkAccountResponse.
    return try {
      val response = retrofitIdpService.value.linkAccount(
          ep.path(),
          ep.headers(),
          ep.query(),
          ep.body())
      if (!response.isSuccessful && response.errorBody() != null) {
        return Result.failure(response.mapHttpError())
      } else if (!response.isSuccessful) {
        return Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
      } else {
        return try {
          Result.success(response.body() ?: (Empty() as LinkAccountResponse))
        } catch (e: ClassCastException) {
          Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        } catch (e: Exception) {
          try {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
          } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
          } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
          }
        }
      }
    } catch (e: UnknownHostException) {
      Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
    } catch (e: Exception) {
      Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
    }
  }

  /**
   * Completes progressive registration with the consent lists and account type; this endpoint
   * takes language and frontEnd but no channel.
   */
  override suspend fun registerProgressive(
      token: String,
      contactMeans: List<ContactConsent>,
      privacyConsents: List<PrivacyConsent>,
      accountType: AccountType): Result<RegisterProgressiveResponse> {
    // Both consent lists are passed as given; an empty list is forwarded unchanged and not checked
    // here.
    val ep = EcapiNcsAuthEndpoints.ProgressiveRegistration(
        configuration.country,
        configuration.language,
        contactMeans,
        privacyConsents,
        token,
        accountType,
        configuration.frontEnd)

    // Uses the same four-part request and Result mapping as linkAccount.
    return try {
      val response = retrofitIdpService.value.registerProgressive(
          ep.path(),
          ep.headers(),
          ep.query(),
          ep.body())
      if (!response.isSuccessful && response.errorBody() != null) {
        return Result.failure(response.mapHttpError())
      } else if (!response.isSuccessful) {
        return Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
      } else {
        return try {
          Result.success(response.body() ?: (Empty() as RegisterProgressiveResponse))
        } catch (e: ClassCastException) {
          Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        } catch (e: Exception) {
          try {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
          } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
          } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
          }
        }
      }
    } catch (e: UnknownHostException) {
      Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
    } catch (e: Exception) {
      Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
    }
  }

  /**
   * Checks an account and password with the registration endpoint set; the result type is Empty,
   * so a success carries no data.
   */
  override suspend fun validateRegistration(
      account: Account,
      password: String): Result<Empty> {
    // The endpoint takes account and password first, then country and channel, and reads no
    // language or frontEnd.
    val ep = EcapiRegistrationEndpoints.ValidateRegistration(
        account,
        password,
        configuration.country,
        configuration.channel)

    return try {
      val response = retrofitIdpService.value.validateRegistration(
          ep.path(),
          ep.headers(),
          ep.query(),
          ep.body())
      if (!response.isSuccessful && response.errorBody() != null) {
        return Result.failure(response.mapHttpError())
      } else if (!response.isSuccessful) {
        return Result.failure(HttpError.Unknown(ErrorResponse(null, "no error")))
      } else {
        return try {
          // Here the fallback needs no cast, so a null body is always a successful Empty, while
          // the other methods may report NULL_BODY for the same reply.
          Result.success(response.body() ?: Empty())
        } catch (e: ClassCastException) {
          Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
        } catch (e: Exception) {
          try {
            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
          } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
          } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
          }
        }
      }
    } catch (e: UnknownHostException) {
      // As elsewhere, a host lookup failure is kept apart from other exceptions, which become
      // Unknown with their message.
      Result.failure(HttpError.UnknownHost(ErrorResponse(null, e.message)))
    } catch (e: Exception) {
      Result.failure(HttpError.Unknown(ErrorResponse(null, e.message)))
    }
  }
}
