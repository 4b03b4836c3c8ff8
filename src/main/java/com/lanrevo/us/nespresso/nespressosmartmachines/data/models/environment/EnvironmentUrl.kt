/*
 * Fixed base URLs for two backends, ECAPI and NCS, each in four stages: production, VST, rollout
 * and integration. ServerEnvironment pairs them by stage.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment

object EnvironmentUrl {
    const val ECAPI_PROD_URL = "https://www.shop.example/"
    const val ECAPI_VST_URL = "https://www-staging.shop.example/"
    const val ECAPI_ROLL_URL = "https://nc2-env-rollout.shop.example/"
    const val ECAPI_INT2_URL = "https://nc2-env-int2.shop.example/"

    /**
     * NCS URLs carry a stage and API version path and end with a slash, so relative paths can be
     * appended directly.
     */
    const val NCS_PROD_URL = "https://api.shop.example/prd/mobile-1.0/"
    const val NCS_VST_URL = "https://api-stg.shop.example/vst/mobile-1.0/"
    const val NCS_ROLL_URL = "https://mobile-env-rol.shop.example/rol/mobile-1.0/"
    const val NCS_INT2_URL = "https://mobile-env-int2.shop.example/int/mobile-1.0/"
}
