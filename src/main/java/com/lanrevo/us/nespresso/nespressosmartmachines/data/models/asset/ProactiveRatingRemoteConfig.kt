package com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset

/**
 * Represents proactive app rating config which can be configured via remote config.
 */
data class ProactiveRatingRemoteConfig(
    val ratingDaysNeededCondition: Double? = null,
    val ratingAvgUsageThreshold: Double? = null,
    val ratingNumberOfCoreFlow: Double? = null,
) {
    /**
     * The getters build a new instance on each read, so a caller may not treat default or mock as
     * one shared object.
     */
    companion object {
        /**
         * Default remote config for proactive rating popup.
         */
        val default: ProactiveRatingRemoteConfig
            get() = ProactiveRatingRemoteConfig(
                ratingDaysNeededCondition = Constants.RATING_DAYS_NEEDED_CONDITION,
                ratingAvgUsageThreshold = Constants.RATING_AVG_USAGE_THRESHOLD,
                ratingNumberOfCoreFlow = Constants.RATING_NUMBER_OF_CORE_FLOW,
            )

        /**
         * Mocked remote config for proactive rating popup.
         */
        val mock: ProactiveRatingRemoteConfig
            get() = ProactiveRatingRemoteConfig(
                ratingDaysNeededCondition = 0.0,
                ratingAvgUsageThreshold = 0.0,
                ratingNumberOfCoreFlow = 1.0,
            )
    }

    /**
     * These values fill every field of default, so none of its fields is ever null, unlike a
     * config built with the null defaults.
     */
    object Constants {
        /**
         * Default of 120.0 for the days condition; mock uses 0.0 for it.
         */
        const val RATING_DAYS_NEEDED_CONDITION = 120.0
        const val RATING_AVG_USAGE_THRESHOLD = 0.3
        const val RATING_NUMBER_OF_CORE_FLOW = 4.0
    }
}
