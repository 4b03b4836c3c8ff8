/*
 * Reads a JSON object and returns the array stored under the given key as lowercase strings, or an
 * empty list when the key is absent.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.helper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

object MarketFeaturesHelper {
    const val APP_PERMISSIONS = "app_permissions"
    const val PRIVACY_DATA_SCREEN = "privacy_data_screen"

    @Throws(JSONException::class)
    fun parseMarketsFromJson(jsonString: String, permissionType: String): List<String> {
        val jsonObject = JSONObject(jsonString)

        if (!jsonObject.has(permissionType)) {
            Timber.e("Permission type $permissionType not found in JSON")
            return emptyList()
        }

        // getJSONArray throws JSONException when the value is not an array, as the constructor
        // above does for malformed text; both reach the caller.
        val permissionsArray: JSONArray = jsonObject.getJSONArray(permissionType)
        val marketsList = mutableListOf<String>()

        for (i in 0 until permissionsArray.length()) {
            val market = permissionsArray.getString(i).lowercase()
            marketsList.add(market)
        }

        Timber.d("Parsed markets for $permissionType: $marketsList")
        return marketsList
    }
}
