/*
 * Turns machine-care UI state and caller-supplied values into analytics screen views and events
 * for in-app notifications, care-option flows, water-hardness setup and error screens. Every
 * method starts from AnalyticsUtils.trackingBundle, adds keyed string values through
 * safePutString, and hands the result to a trackScreen or trackEvent lambda supplied by the
 * caller, so this code keeps no state and sends nothing itself. Screen methods fill only the page
 * fields. Event methods add error, interaction or funnel keys and pick an event name such as
 * error_tracking, smart_machine_interaction or a funnel name derived from the care option. Most
 * values come from MachineCareState.selectedMachine and are lowercased first, and a few methods
 * return without calling the lambda when no name can be formed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import android.os.Bundle

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.FlowStep
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getAnalyticSubCategory
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareAnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getCareOptionScreenNameFromId
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getErrorTypeForMachineCare

/**
 * Has no properties, so calls share nothing and may come in any order; repeating a call simply
 * invokes the caller's lambda again with a newly built bundle.
 */
object MachineCareAnalytics {
    /**
     * Every argument defaults to null, so a caller passes only the notification details it has.
     * Each present value is lowercased before it is stored. The bundle comes from trackingBundle
     * with no page fields, unlike the screen methods below. This method and the open and dismiss
     * methods put the same keys in the same order and differ only in event name, so a key added to
     * one normally needs adding to all three.
     */
    fun logForegroundNotification(
        notificationName: String? = null,
        notificationId: String? = null,
        notificationType: String? = null,
        machineId: String? = null,
        errorType: String? = null,
        errorCode: String? = null,
        errorName: String? = null,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val foregroundBundle =
            AnalyticsUtils.trackingBundle()
        // The safe call keeps a missing value null instead of lowercasing it, so null reaches
        // safePutString unchanged and is handled there; the same pattern repeats for every
        // optional argument below.
        foregroundBundle.safePutString(
            key = "notification_name",
            value = notificationName?.lowercase()
        )
        foregroundBundle.safePutString(
            key = "notification_id",
            value = notificationId?.lowercase()
        )
        foregroundBundle.safePutString(
            key = "notification_type",
            value = notificationType?.lowercase()
        )
        foregroundBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        foregroundBundle.safePutString(
            key = "error_type",
            value = errorType?.lowercase()
        )
        foregroundBundle.safePutString(
            key = "error_code",
            value = errorCode?.lowercase()
        )
        foregroundBundle.safePutString(
            key = "error_name",
            value = errorName?.lowercase()
        )
        // Fixed for all three notification methods and not taken from any argument, so every
        // foreground, open or dismiss event reports the same origin.
        foregroundBundle.safePutString(
            key = "notification_origin",
            value = "in-app notification"
        )
        trackEvent("push_notification_foreground", foregroundBundle)
    }

    /**
     * Same key set and order as logForegroundNotification; only the event name
     * push_notification_open differs.
     */
    fun logOpenNotification(
        notificationName: String? = null,
        notificationId: String? = null,
        notificationType: String? = null,
        machineId: String? = null,
        errorType: String? = null,
        errorCode: String? = null,
        errorName: String? = null,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val errorMessageBundle =
            AnalyticsUtils.trackingBundle()
        errorMessageBundle.safePutString(
            key = "notification_name",
            value = notificationName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "notification_id",
            value = notificationId?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "notification_type",
            value = notificationType?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = errorType?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "error_code",
            value = errorCode?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "notification_origin",
            value = "in-app notification"
        )
        trackEvent("push_notification_open", errorMessageBundle)
    }

    /**
     * Same key set and order as the other two notification methods; only the event name
     * push_notification_dismiss differs.
     */
    fun logDismissNotification(
        notificationName: String? = null,
        notificationId: String? = null,
        notificationType: String? = null,
        machineId: String? = null,
        errorType: String? = null,
        errorCode: String? = null,
        errorName: String? = null,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val errorMessageBundle =
            AnalyticsUtils.trackingBundle()
        errorMessageBundle.safePutString(
            key = "notification_name",
            value = notificationName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "notification_id",
            value = notificationId?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "notification_type",
            value = notificationType?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = errorType?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "error_code",
            value = errorCode?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "notification_origin",
            value = "in-app notification"
        )
        trackEvent("push_notification_dismiss", errorMessageBundle)
    }

    /**
     * Positional trackingBundle arguments are screen name, page name, page type, page category and
     * page subcategory, the order that the named call in logMachineCareOnNextCurrentStep makes
     * explicit. Screen and page name are the same constant here.
     */
    fun logMachineCareScreen(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName = "smart-machine-care"
        val pageName = "smart-machine-care"
        val pageCategory = "my-machine"
        // Null when no machine is selected or it has no machine type; the elvis below then passes
        // an empty subcategory, so the bundle always receives a string. Every method in this
        // object derives the subcategory this way.
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val bundle = AnalyticsUtils.trackingBundle(
            screenName,
            pageName,
            "connectivity",
            pageCategory,
            uiSubCategory ?: ""
        )
        trackScreen(
            screenName,
            bundle
        )
    }

    /**
     * Same shape as logMachineCareScreen but files the view under the error-screens category;
     * logSomethingWentWrongErrorEvent reports the matching error under the same hyphenated page
     * name.
     */
    fun logSomethingWentWrongErrorScreenEvent(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName = "something-went-wrong"
        val pageName = "something-went-wrong"
        val pageCategory = "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val bundle = AnalyticsUtils.trackingBundle(
            screenName,
            pageName,
            "connectivity",
            pageCategory,
            uiSubCategory ?: ""
        )
        trackScreen(
            screenName,
            bundle
        )
    }

    /**
     * The page name stays hyphenated while error_name gets spaces: "something-went-wrong" becomes
     * "something went wrong". The page category is the care option's screen name, or
     * "error-screens" when getCareOptionScreenNameFromId returns null for state.optionType. Event
     * bundles here and below are built from named arguments without a screen name.
     */
    fun logSomethingWentWrongErrorEvent(
        state: MachineCareState,
        machineErrorType: String?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        // Falls back to the machine category when the selected machine has no name; null only when
        // both are missing or no machine is selected.
        val machineName = state.selectedMachine?.name ?: state.selectedMachine?.category
        val errorName = "something-went-wrong".replace("-", " ")
        // Only the part returned by extractLastPartMachineId is reported, and it is lowercased
        // when stored under machine_id below.
        val machineId = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)
        val pageCategory = getCareOptionScreenNameFromId(state.optionType) ?: "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = "something-went-wrong",
            pageType = "connectivity",
            pageCategory = pageCategory,
            pageSubcategory = uiSubCategory ?: ""
        )
        // Stored exactly as passed, without the lowercasing applied to most other values.
        errorMessageBundle.safePutString(
            key = "error_type",
            value = machineErrorType
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        // toString comes before lowercase, so the code may be a non-string value in state; a null
        // code stays null through both safe calls.
        errorMessageBundle.safePutString(
            key = "error_code",
            value = state.machineErrorCode?.toString()?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = machineName?.lowercase()
        )
        // substringBefore keeps the text before the first '|': "abc|def" gives "abc". With no '|'
        // the whole string is kept, so a value without the separator is reported in full,
        // lowercased.
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Picks the error name from the failure type: MACHINE_BUSY gives the busy name, while any
     * other type, or no failure at all, gives "no-machine-connection". That hyphenated name is the
     * page name; error_name gets the spaced form. Unlike the something-went-wrong event, no
     * error_code key is added here.
     */
    fun logWaterHardnessFailureEvent(
        state: MachineCareState,
        machineErrorType: String?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        // state.failure being null makes the comparison false, so a missing failure falls into the
        // no-connection branch.
        val errorName =
            if (state.failure?.type == FailureType.MACHINE_BUSY) {
                "nespresso-systems-are-busy"
            } else {
                "no-machine-connection"
            }
        val machineName = state.selectedMachine?.name ?: state.selectedMachine?.category
        val errorNameForEvent = errorName.replace("-", " ")
        val machineId = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)
        val pageCategory = getCareOptionScreenNameFromId(state.optionType) ?: "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle =
            AnalyticsUtils.trackingBundle(
                pageName = errorName,
                pageType = "connectivity",
                pageCategory = pageCategory,
                pageSubcategory = uiSubCategory ?: ""
            )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = machineErrorType
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorNameForEvent.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = machineName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Uses the same MACHINE_BUSY choice as logWaterHardnessFailureEvent, so the screen view and
     * the error event carry the same page name; a change to one choice needs the same change in
     * the other. The category here is always "error-screens", while the event uses the care
     * option's screen name.
     */
    fun logWaterHardnessFailureScreen(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName =
            if (state.failure?.type == FailureType.MACHINE_BUSY) {
                "nespresso-systems-are-busy"
            } else {
                "no-machine-connection"
            }
        val pageName = screenName
        val pageCategory = "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            screenName,
            pageName,
            "connectivity",
            pageCategory,
            uiSubCategory ?: ""
        )
        trackScreen(
            screenName,
            errorMessageBundle
        )
    }

    /**
     * The page name comes from the caller and the error type is fixed to "water-hardness".
     * errorResponse goes into error_name as passed, not lowercased. Unlike the other error events,
     * item_name_event uses the machine category rather than the name, machine_id is the selected
     * machine's id without extractLastPartMachineId, and there is no machine_internal_name or
     * error_code.
     */
    fun logWaterHardnessErrorEvent(
        state: MachineCareState,
        pageName: String,
        errorResponse: String? = null,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val pageCategory = "water-hardness"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = pageName,
            pageType = "connectivity",
            pageCategory = pageCategory,
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = "water-hardness"
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorResponse
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = state.selectedMachine?.category?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = state.selectedMachine?.id?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Tracks nothing when the option is null or empty, when there is no failure or tracking type,
     * or when the tracking type is neither aborted nor interrupted. Otherwise the option gets a
     * suffix, so "descaling" with PROCESS_INTERRUPTED gives "descaling-interrupted-error", which
     * becomes both screen and page name under "error-screens".
     */
    fun logMachineCareFailureScreen(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        if (analyticsMachineCareOption.isNullOrEmpty()) return

        // run makes the tracking type the receiver for the when; the else branch yields null and
        // the trailing elvis turns that null into an early return, as does a missing failure.
        val screen = state.failure?.failureTrackingType?.run {
            when (this) {
                FailureTracking.PROCESS_ABORTED -> {
                    (analyticsMachineCareOption ?: "") + "-aborted-error"
                }
                FailureTracking.PROCESS_INTERRUPTED -> {
                    (analyticsMachineCareOption ?: "") + "-interrupted-error"
                }
                else -> null
            }
        } ?: return
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val bundle = AnalyticsUtils.trackingBundle(
            screen,
            screen,
            "connectivity",
            "error-screens",
            uiSubCategory ?: ""
        )
        trackScreen(
            screen,
            bundle
        )
    }

    /**
     * The caller's screenName serves as both screen and page name; only the subcategory comes from
     * state.
     */
    fun logMachineCarePushNotificationErrorScreen(
        state: MachineCareState,
        screenName: String,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val bundle = AnalyticsUtils.trackingBundle(
            screenName,
            screenName,
            "connectivity",
            "error-screens",
            uiSubCategory ?: ""
        )
        trackScreen(
            screenName,
            bundle
        )
    }

    /**
     * error_type is fixed to "push-notification" and error_name is the required errorName,
     * lowercased. The machine id comes from the argument and is only lowercased, not passed
     * through extractLastPartMachineId as in the state-based error events. Page name is the
     * caller's screenName; page category follows the care option, with "error-screens" as
     * fallback.
     */
    fun logMachineCarePushNotificationErrorEvent(
        state: MachineCareState,
        screenName: String,
        errorName: String,
        errorCode: String?,
        machineId: String?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val machineName = state.selectedMachine?.name ?: state.selectedMachine?.category
        val pageCategory = getCareOptionScreenNameFromId(state.optionType) ?: "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = screenName,
            pageType = "connectivity",
            pageCategory = pageCategory,
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = "push-notification"
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        errorMessageBundle.safePutString(
            key = "error_code",
            value = errorCode?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = machineName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Fixed screen and page name under the water-hardness category; the two locals hold the same
     * string.
     */
    fun logWaterHardnessSettingsScreen(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName = "water-hardness-setting"
        val screen = screenName
        val pageCategory = "water-hardness"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()

        val bundle = AnalyticsUtils.trackingBundle(
            screen,
            screenName,
            "connectivity",
            pageCategory,
            uiSubCategory ?: ""
        )
        trackScreen(screen, bundle)
    }

    /**
     * Same shape as logWaterHardnessSettingsScreen with the saved-settings name.
     */
    fun logWaterHardnessSettingsSavedScreenEvent(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName = "water-hardness-settings-saved"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val pageCategory = "water-hardness"
        val screen = screenName
        val bundle = AnalyticsUtils.trackingBundle(
            screen,
            screenName,
            "connectivity",
            pageCategory,
            uiSubCategory ?: ""
        )
        trackScreen(screen, bundle)
    }

    /**
     * Same shape again with the updating name; together these three cover the settings screens of
     * the water-hardness flow.
     */
    fun logWaterHardnessUpdatingSettingScreenEvent(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName = "water-hardness-updating"
        val screen = screenName
        val pageCategory = "water-hardness"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val bundle = AnalyticsUtils.trackingBundle(
            screen,
            screen,
            "connectivity",
            pageCategory,
            uiSubCategory ?: ""
        )
        trackScreen(screen, bundle)
    }

    /**
     * Reports a water-hardness level choice as a smart_machine_interaction event. cta_name comes
     * from the selected level, so a levelValue of 3 gives "level 3". action_type is "water
     * hardness setting" and item_category_event is always "machine". item_name_event uses the
     * machine name only, without the category fallback the error events use.
     */
    fun logWaterHardnessSettingsScreenEvent(
        state: MachineCareState,
        optionSelected: WHOptionState?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val categoryEventItem = "machine"
        val actionType = "water-hardness-setting".replace("-", " ")
        val ctaName = "level ${optionSelected?.levelValue?.toString()}"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()

        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = "water-hardness-setting",
            pageType = "connectivity",
            pageCategory = "water-hardness",
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "action_type",
            value = actionType.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "cta_name",
            value = ctaName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = state.selectedMachine?.name?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = categoryEventItem
        )
        trackEvent("smart_machine_interaction", errorMessageBundle)
    }

    /**
     * Reports a choice on the missing-stick prompt. The page name is the settings page, not the
     * missing-stick screen name, and action_type is "water hardness missing stick". The caller's
     * ctaName is required and lowercased. item_category_event depends on the machine type passed
     * in rather than the type in state.
     */
    fun logWaterHardnessMissingStripFunnelEvent(
        state: MachineCareState,
        iotMachineType: IoTMachineType,
        ctaName: String,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val actionType = "water-hardness-missing-stick".replace("-", " ")
        // A when used as a value with no else branch compiles only if it covers every
        // IoTMachineType, so adding a type there requires a branch here and in
        // logMachineCareOnNextCurrentStepEvent. Two types report "machine" and the third reports
        // "accessory".
        val categoryEventItem = when (iotMachineType) {
            IoTMachineType.VertuoNextMachine -> "machine"
            IoTMachineType.VMiniMachine -> "machine"
            IoTMachineType.BaristaMachine -> "accessory"
        }
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = "water-hardness-setting",
            pageType = "connectivity",
            pageCategory = "water-hardness",
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "action_type",
            value = actionType.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "cta_name",
            value = ctaName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = state.selectedMachine?.name?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = categoryEventItem
        )
        trackEvent("smart_machine_interaction", errorMessageBundle)
    }

    /**
     * Screen view for the missing-stick step, under the water-hardness category.
     */
    fun logWaterHardnessTestMissingScreen(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName = "water-hardness-missing-stick"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            screenName,
            screenName,
            "connectivity",
            "water-hardness",
            uiSubCategory ?: ""
        )
        trackScreen(
            screenName,
            errorMessageBundle
        )
    }

    /**
     * Screen view for the water test step, built the same way as
     * logWaterHardnessTestMissingScreen.
     */
    fun logWaterHardnessTestWaterScreen(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val screenName = "water-hardness-test"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle: Bundle = AnalyticsUtils.trackingBundle(
            screenName,
            screenName,
            "connectivity",
            "water-hardness",
            uiSubCategory ?: ""
        )
        trackScreen(
            screenName,
            errorMessageBundle
        )
    }

    /**
     * Interaction on the water test page; ctaName may be null and is lowercased only when present.
     * item_category_event is always "machine", whatever the machine type.
     */
    fun logWaterHardnessTestScreenEvent(
        state: MachineCareState,
        ctaName: String?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val categoryEventItem = "machine"
        val actionType = "water-hardness-test".replace("-", " ")
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle: Bundle = AnalyticsUtils.trackingBundle(
            pageName = "water-hardness-test",
            pageType = "connectivity",
            pageCategory = "water-hardness",
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "action_type",
            value = actionType.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "cta_name",
            value = ctaName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = state.selectedMachine?.name?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = categoryEventItem
        )
        trackEvent("smart_machine_interaction", errorMessageBundle)
    }

    /**
     * Chooses the name with the same aborted and interrupted mapping as
     * logMachineCareFailureScreen and returns without tracking for any other or missing tracking
     * type. error_name comes from state.interruptedTitle for both kinds and error_code from the
     * failure's code.
     */
    fun logMachineCareFailureEvent(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val screen = state.failure?.failureTrackingType?.run {
            when (this) {
                FailureTracking.PROCESS_ABORTED -> {
                    analyticsMachineCareOption + "-aborted-error"
                }
                FailureTracking.PROCESS_INTERRUPTED -> {
                    analyticsMachineCareOption + "-interrupted-error"
                }
                else -> null
            }
        } ?: return

        val machineName = state.selectedMachine?.name ?: state.selectedMachine?.category
        val pageCategory = "connectivity"
        // Maps the care option to the error_type value; the result is stored as returned, without
        // lowercasing.
        val errorType = getErrorTypeForMachineCare(analyticsMachineCareOption)
        val errorName = state.interruptedTitle
        val errorCode = state.failure?.code
        val machineId =
            AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)
        val pageName = getCareOptionScreenNameFromId(state.optionType) ?: "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        // The local pageCategory holds "connectivity" and goes into pageType, while the local
        // pageName holds the care-option category and goes into pageCategory; the same crossed
        // naming recurs in the interrupted, resume and preparation error events.
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = screen,
            pageType = pageCategory,
            pageCategory = pageName,
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = errorType
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        errorMessageBundle.safePutString(
            key = "error_code",
            value = errorCode?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = machineName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Returns without tracking when the care option has no screen name. The step index is passed
     * as currentStep + 1, so currentStep 2 in a five-step list is passed as 3 with a total of 5. A
     * null step list gives a total of 0. All page fields come from generateTrackingParams, and its
     * screen name is used both in the bundle and in the trackScreen call.
     */
    fun logMachineCareOnNextCurrentStep(
        state: MachineCareState,
        isHome: Boolean = false,
        currentStep: Int,
        optionSteps: List<FlowStep>?,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val pageCategory = getCareOptionScreenNameFromId(state.optionType) ?: ""
        if (pageCategory.isEmpty()) return

        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val trackingParams = MachineCareAnalyticsUtils.generateTrackingParams(
            currentStep + 1,
            optionSteps?.size ?: 0,
            uiSubCategory ?: "",
            pageCategory,
            "connectivity",
            isHome
        )
        val screenName = trackingParams.screenName
        val machineCareStepBundle = AnalyticsUtils.trackingBundle(
            screenName = trackingParams.screenName,
            pageName = trackingParams.pageName,
            pageType = trackingParams.pageType,
            pageCategory = trackingParams.pageCategory,
            pageSubcategory = trackingParams.pageSubcategory
        )
        trackScreen(
            screenName,
            machineCareStepBundle
        )
    }

    /**
     * Event counterpart of logMachineCareOnNextCurrentStep. It uses the same guard and the same
     * generateTrackingParams inputs, so the step in this event matches the screen view for the
     * same step. It adds step_name, click_location and machine details, and derives the event name
     * from the care option's page category.
     */
    fun logMachineCareOnNextCurrentStepEvent(
        state: MachineCareState,
        iotMachineType: IoTMachineType,
        currentStep: Int,
        optionSteps: List<FlowStep>?,
        isHome: Boolean = false,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val pageCategory = getCareOptionScreenNameFromId(state.optionType) ?: ""
        if (pageCategory.isEmpty()) return

        val categoryEventItem = when (iotMachineType) {
            IoTMachineType.VertuoNextMachine -> "machine"
            IoTMachineType.VMiniMachine -> "machine"
            IoTMachineType.BaristaMachine -> "accessory"
        }
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val trackingParams = MachineCareAnalyticsUtils.generateTrackingParams(
            currentStep + 1,
            optionSteps?.size ?: 0,
            uiSubCategory ?: "",
            pageCategory,
            "connectivity",
            isHome
        )
        // Assigned inside the let lambda below; let is inline, so the assignment is visible when
        // the bundle is filled. It stays null for every category except descaling reached from
        // home.
        var isHomeLocation: String? = null
        // Hyphens become underscores before the category is checked. "steam-wand-cleaning" gives
        // "steam_wand_cleaning_funnel", "rinsing" and "descaling" both give
        // "machine_descaling_and_rinsing_funnel", and any other category, such as "a-b", gives
        // "machine_a_b_funnel".
        val eventName = pageCategory
            .replace("-", "_")
            .let {
                when (pageCategory) {
                    "steam-wand-cleaning" -> it
                    "rinsing" -> "machine_descaling_and_rinsing"
                    "descaling" -> {
                        // Only a descaling step with isHome set records "home" as click_location.
                        // Rinsing shares the event name but never sets it.
                        isHomeLocation = if (isHome) "home" else null
                        "machine_descaling_and_rinsing"
                    }
                    else -> "machine_$it"
                }
            }
            .plus("_funnel")
        // The step name is the generated page name with hyphens turned into spaces, so a page name
        // "a-b" is stored as "a b".
        val stepName = trackingParams.pageName.replace("-", " ")
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = trackingParams.pageName,
            pageType = trackingParams.pageType,
            pageCategory = trackingParams.pageCategory,
            pageSubcategory = trackingParams.pageSubcategory
        )
        errorMessageBundle.safePutString(
            key = "step_name",
            value = stepName
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = categoryEventItem
        )
        errorMessageBundle.safePutString(
            key = "click_location",
            value = isHomeLocation?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = state.selectedMachine?.name?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = AnalyticsUtils.extractLastPartMachineId(
                state.selectedMachine?.machineId
            )?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        trackEvent(eventName, errorMessageBundle)
    }

    /**
     * The guard keeps a lone "-pause-error" from being tracked when no option is known. The
     * bundle's screen and page name and the trackScreen argument are the same suffixed string,
     * built twice.
     */
    fun logMachineCareOptionPausedScreen(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        if (analyticsMachineCareOption.isNullOrEmpty()) return

        val screenName = (analyticsMachineCareOption ?: "") + "-pause-error"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val machineCareOptionPausedBundle = AnalyticsUtils.trackingBundle(
            screenName = screenName,
            pageName = screenName,
            pageType = "connectivity",
            pageCategory = "error-screens",
            pageSubcategory = uiSubCategory ?: ""
        )
        trackScreen(
            (analyticsMachineCareOption ?: "") + "-pause-error",
            machineCareOptionPausedBundle
        )
    }

    /**
     * Uses the same "-interrupted-error" suffix as logMachineCareFailureScreen's
     * PROCESS_INTERRUPTED case, so both report the same page name for a given option.
     */
    fun logMachineCareOptionInterruptedScreen(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        if (analyticsMachineCareOption.isNullOrEmpty()) return

        val screenName = (analyticsMachineCareOption ?: "") + "-interrupted-error"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val machineCareOptionInterruptedBundle = AnalyticsUtils.trackingBundle(
            screenName = screenName,
            pageName = screenName,
            pageType = "connectivity",
            pageCategory = "error-screens",
            pageSubcategory = uiSubCategory ?: ""
        )
        trackScreen(
            (analyticsMachineCareOption ?: "") + "-interrupted-error",
            machineCareOptionInterruptedBundle
        )
    }

    /**
     * Unlike logMachineCareFailureEvent, this always uses the "-interrupted-error" name without
     * checking the failure kind, and takes error_code from state.errorCode rather than the
     * failure's code. error_name is state.interruptedTitle, lowercased.
     */
    fun logMachineCareOptionInterruptedErrorEvent(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val screen = analyticsMachineCareOption + "-interrupted-error"
        val machineName = state.selectedMachine?.name ?: state.selectedMachine?.category
        val pageCategory = "connectivity"
        val errorType = getErrorTypeForMachineCare(analyticsMachineCareOption)
        val errorName = state.interruptedTitle
        val errorCode = state.errorCode
        val machineId = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)
        val pageName = getCareOptionScreenNameFromId(state.optionType) ?: "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = screen,
            pageType = pageCategory,
            pageCategory = pageName,
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = errorType
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        errorMessageBundle.safePutString(
            key = "error_code",
            value = errorCode?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = machineName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Resume-error counterpart of the interrupted event: the page name ends in "-resume-error",
     * error_name comes from state.resumeTitle, and no error_code key is added.
     */
    fun logMachineCareOptionResumeErrorEvent(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val screen = analyticsMachineCareOption + "-resume-error"
        val machineName = state.selectedMachine?.name ?: state.selectedMachine?.category
        val pageCategory = "connectivity"
        val errorType = getErrorTypeForMachineCare(analyticsMachineCareOption)
        val errorName = state.resumeTitle
        val machineId = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)
        val pageName = getCareOptionScreenNameFromId(state.optionType) ?: "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = screen,
            pageType = pageCategory,
            pageCategory = pageName,
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = errorType
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = machineName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Guarded like the paused and interrupted screens; the same suffixed name is the screen name,
     * page name and trackScreen argument.
     */
    fun logMachineCareOptionResumeScreen(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        if (analyticsMachineCareOption.isNullOrEmpty()) return

        val screenName = (analyticsMachineCareOption ?: "") + "-resume-error"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val machineCareOptionResumeBundle: Bundle =
            AnalyticsUtils.trackingBundle(
                screenName = screenName,
                pageName = screenName,
                pageType = "connectivity",
                pageCategory = "error-screens",
                pageSubcategory = uiSubCategory ?: ""
            )
        trackScreen(
            (analyticsMachineCareOption ?: "") + "-resume-error",
            machineCareOptionResumeBundle
        )
    }

    /**
     * The page name is fixed to "preparation-error" whatever the option is, while the option still
     * selects error_type and the page category. error_name is the caller's errorName and
     * error_code comes from state.errorCode.
     */
    fun logMachineCareOptionPreparationErrorEvent(
        state: MachineCareState,
        analyticsMachineCareOption: String?,
        errorName: String,
        trackEvent: (
            eventName: String,
            bundle: Bundle
        ) -> Unit
    ) {
        val machineName = state.selectedMachine?.name ?: state.selectedMachine?.category
        val pageCategory = "connectivity"
        val errorType = getErrorTypeForMachineCare(analyticsMachineCareOption)
        val machineId = AnalyticsUtils.extractLastPartMachineId(state.selectedMachine?.machineId)
        val errorCode = state.errorCode
        val pageName = getCareOptionScreenNameFromId(state.optionType) ?: "error-screens"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val errorMessageBundle = AnalyticsUtils.trackingBundle(
            pageName = "preparation-error",
            pageType = pageCategory,
            pageCategory = pageName,
            pageSubcategory = uiSubCategory ?: ""
        )
        errorMessageBundle.safePutString(
            key = "error_type",
            value = errorType
        )
        errorMessageBundle.safePutString(
            key = "error_name",
            value = errorName.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "is_fatal",
            value = "false"
        )
        errorMessageBundle.safePutString(
            key = "error_code",
            value = errorCode?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_category_event",
            value = "machine"
        )
        errorMessageBundle.safePutString(
            key = "machine_serial_number",
            value = state.selectedMachine?.serialNumber?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "item_name_event",
            value = machineName?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_internal_name",
            value = state.selectedMachine?.machineSerialized?.substringBefore('|')?.lowercase()
        )
        errorMessageBundle.safePutString(
            key = "machine_id",
            value = machineId?.lowercase()
        )
        trackEvent("error_tracking", errorMessageBundle)
    }

    /**
     * Fixed "preparation-error" screen and page name under "error-screens", matching the page name
     * of logMachineCareOptionPreparationErrorEvent.
     */
    fun logMachineCareOptionPreparationErrorScreen(
        state: MachineCareState,
        trackScreen: (screenName: String?, bundle: Bundle?) -> Unit
    ) {
        val category = "preparation-error"
        val uiSubCategory = state.selectedMachine?.machineType?.getAnalyticSubCategory()
        val machineCareOptionPreparationBundle = AnalyticsUtils.trackingBundle(
            screenName = category,
            pageName = category,
            pageType = "connectivity",
            pageCategory = "error-screens",
            pageSubcategory = uiSubCategory ?: ""
        )
        trackScreen(category, machineCareOptionPreparationBundle)
    }
}
