/*
 * Fetches recipe data through a Retrofit-generated client and turns each outcome into a Kotlin
 * Result. Each method builds an endpoint from the factory's config and passes its path, headers
 * and query to the client. It then maps non-2xx responses, missing bodies and thrown exceptions
 * into HttpError failures, so exceptions from the call come back as failures rather than
 * propagating.
 */
package com.lanrevo.nespresso.service.impl

import com.lanrevo.nespresso.endpoint.EcapiRecipesEndpoints
import com.lanrevo.nespresso.mapping.mapHttpError
import com.lanrevo.nespresso.model.recipes.Recipe
import com.lanrevo.nespresso.response.Empty
import com.lanrevo.nespresso.response.ErrorReason
import com.lanrevo.nespresso.response.ErrorResponse
import com.lanrevo.nespresso.response.HttpError
import com.lanrevo.nespresso.service.EcapiServiceRecipes
import com.lanrevo.nespresso.service.RetrofitEcapiServiceRecipes
import com.lanrevo.nespresso.service.factory.EcapiServiceFactory

import java.net.UnknownHostException

class EcapiServiceRecipesImpl(
    private val serviceFactory: EcapiServiceFactory
) : EcapiServiceRecipes {
    /**
     * The client is built on the first read of value, not at construction, so the factory's
     * retrofitBuilder must be ready before the first request. Kotlin's default lazy mode is
     * synchronized, so concurrent first calls still create only one client.
     */
    val service: Lazy<RetrofitEcapiServiceRecipes> = lazy { serviceFactory.retrofitBuilder.build().create(RetrofitEcapiServiceRecipes::class.java) }

    override suspend fun getRecipeDetail(recipeId: String): Result<Recipe> {
        // Country and language come from config alongside recipeId, and this one endpoint object
        // supplies path, headers and query.
        val endpoints = EcapiRecipesEndpoints.GetRecipeDetail(
            serviceFactory.config.country, recipeId, serviceFactory.config.language
        )

        return try {
            val response = service.value.getRecipeDetail(
                endpoints.path(), endpoints.headers(), endpoints.query()
            )
            when {
                // Non-2xx with an error body is translated by mapHttpError; with no error body, an
                // Unknown failure with detail "no error" is returned.
                !response.isSuccessful -> response.errorBody()?.let { Result.failure<Recipe>(response.mapHttpError()) }
                    ?: Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
                else -> {
                    val body = response.body()
                    when {
                        // An empty body is only accepted when the expected type can hold Empty
                        body == null -> try {
                            // A 2xx response with no body, such as a 204, is cast to Recipe; if
                            // Empty is not a Recipe the cast throws and NULL_BODY is reported.
                            Result.success(Empty() as Recipe)
                        } catch (e: ClassCastException) {
                            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
                        }
                        else -> try {
                            Result.success(body)
                        } catch (e: Exception) {
                            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                        }
                    }
                }
            }
        } catch (e: UnknownHostException) {
            // Caught before the general Exception branch, so failed host lookups get their own
            // UnknownHost kind.
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }

    /**
     * Both filters may be null and are passed to the endpoint unchanged; only country, not
     * language, is taken from config here.
     */
    override suspend fun getRecipesIdList(machineProfile: String?, technology: String?): Result<List<String>> {
        val endpoints = EcapiRecipesEndpoints.GetRecipesIdList(serviceFactory.config.country, machineProfile, technology)

        return try {
            val response = service.value.getRecipesIdList(
                endpoints.path(), endpoints.headers(), endpoints.query()
            )
            when {
                !response.isSuccessful -> response.errorBody()?.let { Result.failure<List<String>>(response.mapHttpError()) }
                    ?: Result.failure(HttpError.Unknown(ErrorResponse(detail = "no error")))
                else -> {
                    val body = response.body()
                    when {
                        // An empty body is only accepted when the expected type can hold Empty
                        body == null -> try {
                            // Because of erasure the cast checks only List, so it succeeds only if
                            // Empty is a List.
                            @Suppress("UNCHECKED_CAST")
                            Result.success(Empty() as List<String>)
                        } catch (e: ClassCastException) {
                            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.NULL_BODY)))
                        }
                        else -> try {
                            Result.success(body)
                        } catch (e: Exception) {
                            Result.failure(HttpError.Unknown(ErrorResponse(ErrorReason.BAD_BODY, response.message())))
                        }
                    }
                }
            }
        } catch (e: UnknownHostException) {
            Result.failure(HttpError.UnknownHost(ErrorResponse(detail = e.message)))
        } catch (e: Exception) {
            Result.failure(HttpError.Unknown(ErrorResponse(detail = e.message)))
        }
    }
}
