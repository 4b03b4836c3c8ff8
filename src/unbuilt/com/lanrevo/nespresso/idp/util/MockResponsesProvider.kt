/*
 * Supplies canned identity-provider results: Result values for progressive registration and
 * web-account creation, and raw JSON strings describing customer and membership form fields.
 * Success, server-error, unknown-error and malformed variants are separate methods, so the outcome
 * depends only on which one is called. Only the web-account success path makes a real call: it
 * builds an IdpServiceAuthImpl from the given factory, requests a token, and on success waits
 * before wrapping that token with the caller's details. All other methods build their results from
 * literals; the only input they read is the configured language.
 */
package com.lanrevo.nespresso.idp.util

import com.lanrevo.nespresso.idp.model.auth.AuthToken
import com.lanrevo.nespresso.idp.model.auth.RegisterProgressiveResponse
import com.lanrevo.nespresso.idp.model.auth.WebAccountsResponse
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactory
import com.lanrevo.nespresso.idp.service.impl.IdpServiceAuthImpl
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import kotlinx.coroutines.delay

/**
 * The object holds no properties, so its methods share no state and can be called in any order and
 * from any coroutine.
 */
internal object MockResponsesProvider {
	/**
	 * Always a failure: the Result carries an HttpError.ServerError whose ErrorResponse has only
	 * additionalDetails set, never a RegisterProgressiveResponse.
	 */
	fun getRegisterProgressiveErrorResponse(): Result<RegisterProgressiveResponse> {
		return Result.failure(
			HttpError.ServerError(
				errorResponse = ErrorResponse(additionalDetails = "Some error from the server when calling progressive registration endpoint")
			)
		)
	}

	/**
	 * Always a success; only locale comes from the input (config.language), while privacy
	 * acceptance is false, the id is fixed and both field lists are empty.
	 */
	fun getRegisterProgressiveResponse(config: IdpConfiguration): Result<RegisterProgressiveResponse> {
		return Result.success(
			RegisterProgressiveResponse(
				acceptedPrivacyRules = false,
				excludedFields = emptyList(),
				locale = config.language,
				nespressoId = "12345678",
				updatedFields = emptyList()
			)
		)
	}

	/**
	 * Control runs token request, then failure propagation, then delay, then success; the fallback
	 * failure at the end is returned only when no token came out of the request result.
	 */
	suspend fun getWebAccountResponse(
		serviceFactory: IdpServiceFactory,
		email: String,
		password: String,
		firstName: String,
		lastName: String
	): Result<WebAccountsResponse> {
		// A new service instance is built on every call from the supplied factory, so the request
		// goes through whatever the factory is configured with.
		val idpServiceImpl = IdpServiceAuthImpl(serviceFactory)
		// Token is always requested with a fixed test account, not with the given credentials
		val getTokenResponse: Result<AuthToken> = idpServiceImpl
			.requestToken(
				username = "test.user@mail.example",
				password = "PASSWORD_PLACEHOLDER"
			)

		// A failed token request is returned as-is, so the caller sees the original exception
		// rather than the HttpError.Unknown built below.
		if (getTokenResponse.isFailure) {
			getTokenResponse.exceptionOrNull()?.let {
				return Result.failure(it)
			}
		}

		// After the early return above, this takes getOrNull from the success value; authToken is
		// null only if that value is null.
		val authToken = if (getTokenResponse.isFailure) {
			null
		} else {
			getTokenResponse.getOrNull()
		}
		// run is inline, so the return inside it exits getWebAccountResponse itself and the
		// fallback below is skipped. delay suspends for 9222 milliseconds before answering; if the
		// calling coroutine is cancelled meanwhile, delay throws CancellationException and no
		// Result is returned.
		authToken?.run {
			delay(9222L)
			// The response echoes the email and names passed in, but its token comes from the
			// token request, not from anything derived from those arguments.
			return Result.success(
				WebAccountsResponse(
					email = email,
					firstName = firstName,
					lastName = lastName,
					token = authToken.token
				)
			)
		}

		// Uses HttpError.Unknown, unlike the ServerError failures elsewhere in this object, so a
		// caller matching on error type can tell this case apart.
		return Result.failure(
			HttpError.Unknown(
				errorResponse = ErrorResponse(additionalDetails = "authenticate: Null authToken.")
			)
		)
	}

	/**
	 * Same shape as the progressive-registration error: a ServerError failure with only
	 * additionalDetails filled in.
	 */
	fun getWebAccountResponseHttpError(): Result<WebAccountsResponse> {
		return Result.failure(
			HttpError.ServerError(
				errorResponse = ErrorResponse(additionalDetails = "Some error from the server when calling web-accounts service")
			)
		)
	}

	/**
	 * The failure is a plain Throwable, not an HttpError, so a caller that branches on HttpError
	 * subtypes falls through to its generic handling.
	 */
	fun getWebAccountResponseUnknownError(): Result<WebAccountsResponse> {
		return Result.failure(Throwable("Some error from the server when calling web-accounts service"))
	}

	/**
	 * Returns raw JSON with private and company field lists, three contact-means flags and two
	 * privacy consents, all flags preselected. Company password is optional while the private one
	 * is mandatory.
	 */
	fun provideCustomerFieldsSuccess(): String {
		// The privacyConsents array holds two entries and the text is valid JSON, so a strict
		// parser reads it.
		val jsonString = """
			{
			    "webAccountSettings": {
			        "privateWebAccountSettings": [
			            {
			                "type": "TextFieldDefinition",
			                "id": "firstName",
			                "mandatory": true,
			                "label": "First name",
			                "maxLength": 20,
			                "validationRegExp": "^[a-zA-Z0-9? ]+[-'.,\/@a-zA-Z0-9&()!+:]+",
			                "validationErrorMessage": "Maximum number of characters allowed for this field is 20.",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "lastName",
			                "mandatory": true,
			                "label": "Last name",
			                "maxLength": 35,
			                "validationRegExp": "^[a-zA-Z0-9? ]+[-'.,\/@a-zA-Z0-9&()!+:]+",
			                "validationErrorMessage": "Maximum number of characters allowed for this field is 35.",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "email",
			                "mandatory": true,
			                "label": "email address",
			                "maxLength": 50,
			                "validationRegExp": "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "password",
			                "mandatory": true,
			                "label": "Password",
			                "maxLength": 1000,
			                "hint": "At least 8 characters, a number, and a capital letter",
			                "validationRegExp": "^(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=(.*[\\d]){1,})(?=(.*[\\W]){0,})(?!.*\\s).{8,}$",
			                "editable": true
			            }
			        ],
			        "companyWebAccountSettings": [
			            {
			                "type": "TextFieldDefinition",
			                "id": "companyName",
			                "mandatory": true,
			                "label": "Company name",
			                "maxLength": 35,
			                "validationRegExp": "^.{1,35}$",
			                "validationErrorMessage": "Maximum number of characters allowed for this field is 35.",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "contactName",
			                "mandatory": true,
			                "label": "Contact name",
			                "maxLength": 35,
			                "validationRegExp": "^.{1,35}$",
			                "validationErrorMessage": "Maximum number of characters allowed for this field is 35.",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "email",
			                "mandatory": true,
			                "label": "Email address",
			                "maxLength": 50,
			                "validationRegExp": "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "password",
			                "mandatory": false,
			                "label": "Password",
			                "maxLength": 1000,
			                "validationRegExp": "^(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=(.*[\\d]){1,})(?=(.*[\\W]){0,})(?!.*\\s).{10,}$",
			                "editable": true
			            }
			        ]
			    },
			    "contactMeans": [
			        {
			            "type": "FlagFieldDefinition",
			            "id": "phoneContactMeans",
			            "preselected": true
			        },
			        {
			            "type": "FlagFieldDefinition",
			            "id": "postContactMeans",
			            "preselected": true
			        },
			        {
			            "type": "FlagFieldDefinition",
			            "id": "emailContactMeans",
			            "preselected": true
			        }
			    ],
			    "privacyConsents": [
			        {
			            "type": "FlagFieldDefinition",
			            "id": "dataProfilingAuthorized",
			            "preselected": true
			        },
			        {
			            "type": "FlagFieldDefinition",
			            "id": "marketResearchAuthorized",
			            "preselected": true
			        }
			    ],
			    "groupOptinsEnabled": false
			}
		""".trimIndent()
		// trimIndent above strips the common leading tabs, so the returned text starts with the
		// opening brace.
		return jsonString
	}

	/**
	 * Differs from provideCustomerFieldsSuccess in two ways: the private list has no firstName
	 * entry, so it holds three fields instead of four, and privacyConsents is an empty array. The
	 * text itself is still well-formed JSON.
	 */
	fun provideCustomerFieldsSuccessMalformed(): String {
		val jsonString = """
			{
			    "webAccountSettings": {
			        "privateWebAccountSettings": [
			            {
			                "type": "TextFieldDefinition",
			                "id": "lastName",
			                "mandatory": true,
			                "label": "Last name",
			                "maxLength": 35,
			                "validationRegExp": "^[a-zA-Z0-9? ]+[-'.,\/@a-zA-Z0-9&()!+:]+",
			                "validationErrorMessage": "Maximum number of characters allowed for this field is 35.",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "email",
			                "mandatory": true,
			                "label": "email address",
			                "maxLength": 50,
			                "validationRegExp": "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "password",
			                "mandatory": true,
			                "label": "Password",
			                "maxLength": 1000,
			                "hint": "At least 8 characters, a number, and a capital letter",
			                "validationRegExp": "^(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=(.*[\\d]){1,})(?=(.*[\\W]){0,})(?!.*\\s).{8,}$",
			                "editable": true
			            }
			        ],
			        "companyWebAccountSettings": [
			            {
			                "type": "TextFieldDefinition",
			                "id": "companyName",
			                "mandatory": true,
			                "label": "Company name",
			                "maxLength": 35,
			                "validationRegExp": "^.{1,35}$",
			                "validationErrorMessage": "Maximum number of characters allowed for this field is 35.",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "contactName",
			                "mandatory": true,
			                "label": "Contact name",
			                "maxLength": 35,
			                "validationRegExp": "^.{1,35}$",
			                "validationErrorMessage": "Maximum number of characters allowed for this field is 35.",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "email",
			                "mandatory": true,
			                "label": "Email address",
			                "maxLength": 50,
			                "validationRegExp": "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$",
			                "editable": true
			            },
			            {
			                "type": "TextFieldDefinition",
			                "id": "password",
			                "mandatory": false,
			                "label": "Password",
			                "maxLength": 1000,
			                "validationRegExp": "^(?=.*?[A-Z])(?=(.*[a-z]){1,})(?=(.*[\\d]){1,})(?=(.*[\\W]){0,})(?!.*\\s).{10,}$",
			                "editable": true
			            }
			        ]
			    },
			    "contactMeans": [
			        {
			            "type": "FlagFieldDefinition",
			            "id": "phoneContactMeans",
			            "preselected": true
			        },
			        {
			            "type": "FlagFieldDefinition",
			            "id": "postContactMeans",
			            "preselected": true
			        },
			        {
			            "type": "FlagFieldDefinition",
			            "id": "emailContactMeans",
			            "preselected": true
			        }
			    ],
			    "privacyConsents": [],
			    "groupOptinsEnabled": false
			}
		""".trimIndent()
		return jsonString
	}

	/**
	 * Plain text rather than JSON, so any attempt to parse it as a customer-fields object fails.
	 */
	fun provideCustomerSettingsUnknownError(): String {
		return "invalid error"
	}

	/**
	 * Membership form with enabled true and two text fields keyed memberNumber and postalCode,
	 * each carrying an id equal to its key.
	 */
	fun provideMembershipFieldsSuccess(): String {
		// The postcode pattern wants exactly four digits then two letters: "1234AB" matches,
		// "1234A" and "12345AB" do not. The member-number pattern takes any one character followed
		// by 1 to 8 digits.
		val jsonString = """
			{
			  "enabled": true,
			  "memberNumber": {
			    "type": "TextFieldDefinition",
			    "id": "memberNumber",
			    "mandatory": true,
			    "label": "Customer number",
			    "maxLength": 8,
			    "validationRegExp": "^.[0-9]{1,8}$",
			    "validationErrorMessage": "Incorrect format",
			    "editable": true
			  },
			  "postalCode": {
			    "type": "TextFieldDefinition",
			    "id": "postalCode",
			    "mandatory": true,
			    "label": "Post code",
			    "tooltip": "eg. 1234AB",
			    "hint": "eg. 1234AB",
			    "maxLength": 8,
			    "validationRegExp": "^[0-9]{4}[a-zA-Z]{2}$",
			    "validationErrorMessage": "Please enter a valid postcode (Ex: 1000AP)",
			    "editable": true
			  }
			}
		""".trimIndent()
		return jsonString
	}

	/**
	 * Identical to provideMembershipFieldsSuccess except that enabled is false; both field
	 * definitions are still present.
	 */
	fun provideMembershipFieldsSuccessDisabled(): String {
		val jsonString = """
			{
			  "enabled": false,
			  "memberNumber": {
			    "type": "TextFieldDefinition",
			    "id": "memberNumber",
			    "mandatory": true,
			    "label": "Customer number",
			    "maxLength": 8,
			    "validationRegExp": "^.[0-9]{1,8}$",
			    "validationErrorMessage": "Incorrect format",
			    "editable": true
			  },
			  "postalCode": {
			    "type": "TextFieldDefinition",
			    "id": "postalCode",
			    "mandatory": true,
			    "label": "Post code",
			    "tooltip": "eg. 1234AB",
			    "hint": "eg. 1234AB",
			    "maxLength": 8,
			    "validationRegExp": "^[0-9]{4}[a-zA-Z]{2}$",
			    "validationErrorMessage": "Please enter a valid postcode (Ex: 1000AP)",
			    "editable": true
			  }
			}
		""".trimIndent()
		return jsonString
	}

	/**
	 * Same as the disabled variant except both ids carry a malformed_ prefix, so a lookup that
	 * matches fields by id "memberNumber" or "postalCode" finds neither, while the JSON keys stay
	 * unchanged.
	 */
	fun provideMembershipFieldsSuccessDisabledMalformed(): String {
		val jsonString = """
			{
			  "enabled": false,
			  "memberNumber": {
			    "type": "TextFieldDefinition",
			    "id": "malformed_memberNumber",
			    "mandatory": true,
			    "label": "Customer number",
			    "maxLength": 8,
			    "validationRegExp": "^.[0-9]{1,8}$",
			    "validationErrorMessage": "Incorrect format",
			    "editable": true
			  },
			  "postalCode": {
			    "type": "TextFieldDefinition",
			    "id": "malformed_postalCode",
			    "mandatory": true,
			    "label": "Post code",
			    "tooltip": "eg. 1234AB",
			    "hint": "eg. 1234AB",
			    "maxLength": 8,
			    "validationRegExp": "^[0-9]{4}[a-zA-Z]{2}$",
			    "validationErrorMessage": "Please enter a valid postcode (Ex: 1000AP)",
			    "editable": true
			  }
			}
		""".trimIndent()
		return jsonString
	}

	/**
	 * Enabled counterpart of the disabled malformed variant: enabled is true, and the ids carry
	 * the same malformed_ prefix.
	 */
	fun provideMembershipFieldsSuccessEnabledMalformed(): String {
		val jsonString = """
			{
			  "enabled": true,
			  "memberNumber": {
			    "type": "TextFieldDefinition",
			    "id": "malformed_memberNumber",
			    "mandatory": true,
			    "label": "Customer number",
			    "maxLength": 8,
			    "validationRegExp": "^.[0-9]{1,8}$",
			    "validationErrorMessage": "Incorrect format",
			    "editable": true
			  },
			  "postalCode": {
			    "type": "TextFieldDefinition",
			    "id": "malformed_postalCode",
			    "mandatory": true,
			    "label": "Post code",
			    "tooltip": "eg. 1234AB",
			    "hint": "eg. 1234AB",
			    "maxLength": 8,
			    "validationRegExp": "^[0-9]{4}[a-zA-Z]{2}$",
			    "validationErrorMessage": "Please enter a valid postcode (Ex: 1000AP)",
			    "editable": true
			  }
			}
		""".trimIndent()
		return jsonString
	}

	/**
	 * Plain text rather than JSON, so any attempt to parse it as a membership-fields object fails.
	 */
	fun provideMembershipFieldsUnknownError(): String {
		return "invalid response"
	}
}
