/*
 * Describes the two GET calls to the recipes API: one lists recipe ids for a country, optionally
 * narrowed by machine profile and technology, and one fetches a single recipe's detail in a
 * language.
 */
package com.lanrevo.nespresso.endpoint

import com.lanrevo.nespresso.Endpoint
import com.lanrevo.nespresso.HTTPRequestMethod
import com.lanrevo.nespresso.util.emptyRequestBody
import okhttp3.RequestBody

internal sealed class EcapiRecipesEndpoints : Endpoint {
    data class GetRecipesIdList(val country: String, val profileCode: String?, val technology: String?) : EcapiRecipesEndpoints()
    data class GetRecipeDetail(val country: String, val recipeId: String, val language: String) : EcapiRecipesEndpoints()

    override fun path(): String {
        return when (this) {
            is GetRecipesIdList -> "ecapi/recipes/v1/$country"
            is GetRecipeDetail -> "ecapi/recipes/v1/$country/$recipeId"
        }
    }

    override fun method(): HTTPRequestMethod {
        return when (this) {
            is GetRecipesIdList -> HTTPRequestMethod.GET
            is GetRecipeDetail -> HTTPRequestMethod.GET
        }
    }

    override fun headers(): Map<String, String> = hashMapOf(
            "Content-Type" to "application/json;charset=utf-8"
    )

    /**
     * One mutable map is filled according to the subclass and returned, so an unfilled case yields
     * an empty query.
     */
    override fun query(): Map<String, String> {
        val query = hashMapOf<String, String>()
        when (this) {
            is GetRecipesIdList -> {
                // Null and empty filters are left out; profileCode "" with technology "vertuo"
                // yields only technology=vertuo.
                val pc = profileCode
                if (!pc.isNullOrEmpty()) query["machineProfile"] = pc
                val techn = technology
                if (!techn.isNullOrEmpty()) query["technology"] = techn
            }
            is GetRecipeDetail -> {
                // Language is always sent, even when it is empty.
                query["language"] = language
            }
        }

        return query
    }

    /**
     * Neither GET carries content, so both return the shared emptyRequestBody.
     */
    override fun body(): RequestBody {
        return when (this) {
            is GetRecipesIdList -> emptyRequestBody
            is GetRecipeDetail -> emptyRequestBody
        }
    }

}
