/*
 * Lists the selectable server stages. Each stage ties a string resource id for its label to one
 * ECAPI and one NCS base URL from EnvironmentUrl.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.R

enum class ServerEnvironment(
    val value: Int,
    val ecapiBaseUrl: String,
    val ncsBaseUrl: String
) {
    PRODUCTION(
        R.string.production,
        EnvironmentUrl.ECAPI_PROD_URL,
        EnvironmentUrl.NCS_PROD_URL
    ),
    VST(R.string.vst, EnvironmentUrl.ECAPI_VST_URL, EnvironmentUrl.NCS_VST_URL),
    ROLLOUT(
        R.string.rollout,
        EnvironmentUrl.ECAPI_ROLL_URL,
        EnvironmentUrl.NCS_ROLL_URL
    ),
    /**
     * Each entry must supply both base URLs, since there is no fallback between backends.
     */
    NESINT2(R.string.nesInt2, EnvironmentUrl.ECAPI_INT2_URL, EnvironmentUrl.NCS_INT2_URL);
}
