/*
 * Builds the analytics fields for a machine care screen from its step position, care option and
 * page labels.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import java.util.Locale

object MachineCareAnalyticsUtils {
    data class MachineCareTrackingParams(
        val screenName: String,
        val pageName: String,
        val pageType: String,
        val pageCategory: String,
        val pageSubcategory: String
    )

    fun generateTrackingParams(
        currentStep: Int,
        totalSteps: Int,
        pageSubcategory: String,
        careOption: String,
        pageType: String,
        isHomePage: Boolean = false
    ): MachineCareTrackingParams {
        // Generate common screen name and page name
        val screenName = buildScreenName(isHomePage, careOption, currentStep, totalSteps)

        /**
         * The page name always equals the screen name, and pageCategory below takes careOption
         * unchanged.
         */
        val generatedPageName = screenName

        // Generate lowercase pageSubcategory
        val generatedPageSubcategory = pageSubcategory.lowercase(Locale.ROOT)

        return MachineCareTrackingParams(
            screenName = screenName,
            pageName = generatedPageName,
            pageType = pageType,
            pageCategory = careOption,
            pageSubcategory = generatedPageSubcategory
        )
    }

    /**
     * The home page check wins over the step checks; a descaling home page reads
     * descaling-and-rinsing-home. Otherwise the last step, where currentStep equals totalSteps,
     * reads for example cleaning-complete, and step 2 of 4 reads cleaning-step2.
     */
    private fun buildScreenName(isHomePage: Boolean, careOption: String, currentStep: Int, totalSteps: Int) : String{
        return if (isHomePage) {
            if(careOption == "descaling") "${careOption}-and-rinsing-home" else "$careOption-home"
        } else if (currentStep == totalSteps) {
            "$careOption-complete"
        }  else "$careOption-step${currentStep}"
    }
}
