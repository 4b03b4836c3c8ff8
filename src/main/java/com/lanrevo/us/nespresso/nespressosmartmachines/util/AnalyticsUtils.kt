/*
 * Holds the analytics vocabulary as string constants and builds android Bundles from them. The
 * constants fall into a few kinds: categories, hyphenated screen names, space-separated step or
 * action labels, and underscore parameter keys or event names. trackingBundle and
 * defaultTrackingBundle each create a fresh Bundle and send every argument through safePutString,
 * which adds a key only when its value is non-null and non-empty. Callers can therefore leave
 * arguments at "" and the key is left out. extractLastPartMachineId is independent of the rest and
 * takes the text after the last slash of a string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import android.os.Bundle

/**
 * The suppressions silence IDE inspections about constants and visibility. Every member stays
 * public so any caller can reference these keys and values directly.
 */
@Suppress("MayBeConstant", "MemberVisibilityCanBePrivate")
object AnalyticsUtils {

    // region Main categories
    const val BLUETOOTH_CATEGORY = "bluetooth"
    const val ERROR_SCREENS_CATEGORY = "error-screens"
    const val HOME_CATEGORY = "home"
    /**
     * Same value as MY_MACHINE_CATEGORY further down, so events tagged with either constant carry
     * the identical category string.
     */
    const val HOME_MACHINE_CONNECTED_CATEGORY = "my-machine"
    const val RECIPES_CATEGORY = "recipes"
    const val SETTINGS_CATEGORY = "settings"
    const val WATER_HARDNESS_CATEGORY = "water-hardness"
    const val SUPPORT_CATEGORY = "support"
    const val COFFEE_VOLUME_CATEGORY = "coffee-volume"
    const val ONBOARDING_MACHINE_PAIRING_CATEGORY = "machine pairing"
    const val WIFI_CATEGORY = "wifi"
    const val WIFI_CONNECTION_TYPE = "wifi connection"
    const val BARISTA_RECIPES_CATEGORY = "barista-recipes"
    const val LOGIN_CATEGORY = "login"
    /**
     * CHANGE_LANGUAGE_CATEGORY and FORGOT_PASSWORD_CATEGORY both equal LOGIN_CATEGORY ("login").
     * Anything that reads the category value back cannot tell these three apart.
     */
    const val CHANGE_LANGUAGE_CATEGORY = "login"
    const val FORGOT_PASSWORD_CATEGORY = "login"
    const val ACCOUNT_TYPE = "account"
    const val PAIRING_CATEGORY = "pairing"
    const val MACHINE_CATEGORY = "machine"
    const val ACCESSORY_CATEGORY = "accessory"
    // endregion

    // region Splash screen
    const val SPLASH_SCREEN = "splash"
    // endregion

    // region Onboarding Start
    const val ONBOARDING_SCANNING_SCREEN = "pair-finding-machine"
    /**
     * Hyphenated values in this block are screen names. The space-separated values further down
     * are separate labels, not derived from these by any rule.
     */
    const val ONBOARDING_SCANNING_NO_MACHINES_SCREEN = "no-machine-found"
    const val ONBOARDING_PASSWORD_SCREEN = "password-prompt"
    const val ONBOARDING_POWER_ON_SCREEN = "power-on-prompt"
    const val ONBOARDING_PAIRING_SCREEN = "pair-machine-found"
    const val ONBOARDING_SCANNING_MANY_MACHINES_SCREEN = "more-than-one-machine"
    const val ONBOARDING_CONNECTING_SCREEN = "connecting-machine-in-progress"
    const val ONBOARDING_CONNECTED_SCREEN = "connected-machine-paired"
    const val ONBOARDING_NESPRESSO_SYSTEMS_SCREEN = "nespresso-systems-are-busy"
    const val ONBOARDING_SCANNING_EXIT_DIALOG = "exit-pairing"
    const val ONBOARDING_PERMISSIONS_SCREEN = "bluetooth-prerequisite"
    const val ONBOARDING_PERMISSION_LOCATION_SCREEN = "app-location-permission"
    const val ONBOARDING_TURN_ON_BT_SCREEN = "bluetooth-turn-on-prompt"
    const val ONBOARDING_TURN_ON_BT_SETTINGS_SCREEN = "bluetooth-turn-on-prompt-settings"

    const val ONBOARDING_WIFI_PASSWORD_SCREEN = "wifi-password"
    /**
     * Space-separated counterpart of the hyphenated screen name just above. Both must be edited if
     * one wording changes, since nothing ties them together.
     */
    const val ONBOARDING_WIFI_PASSWORD = "wifi password"
    const val ONBOARDING_WIFI_ADVANCED_IP_SCREEN = "advanced-ip-configuration"
    const val ONBOARDING_WIFI_ADVANCED_IP_START = "advanced ip configuration start"
    const val ONBOARDING_WIFI_NOT_FOUND_SCREEN = "no-wifi-found"
    const val ONBOARDING_WIFI_WEAK_SCREEN = "wifi-weak"
    const val ONBOARDING_WIFI_MANUAL_SCREEN = "wifi-selection-manual"
    const val ONBOARDING_WIFI_MANUAL_START = "wifi selection manual start"
    const val ONBOARDING_WIFI_WRONG_PASSWORD_SCREEN = "wrong-wifi-password"
    const val ONBOARDING_WIFI_SELECTION_LIST_SCREEN = "wifi-selection-list"
    const val ONBOARDING_WIFI_SELECTION_LIST = "wifi selection list"
    const val ONBOARDING_SOMETHING_WENT_WRONG_SCREEN = "something-went-wrong"
    const val ONBOARDING_PAIRING_CANCELLED_SCREEN = "pairing-canceled"
    const val ONBOARDING_PAIRING_ALREADY_PAIRED_SCREEN = "machine-already-paired"
    const val ONBOARDING_PAIRING_NOT_PAIRED_SCREEN = "machine-not-paired"
    const val ONBOARDING_PAIRING_INCOMPATIBLE_DEVICE_SCREEN = "incompatible-device"
    // endregion

    // region Sign up
    const val SIGN_UP_START = "registration start"
    /**
     * Same value as ACCOUNT_TYPE ("account").
     */
    const val SIGN_UP_CLICK_LOCATION_ACCOUNT = "account"
    // endregion

    // region Login
    const val LOGIN_PAGE = "login-page"
    /**
     * A const that references another const, so LOGIN_SCREEN always equals LOGIN_PAGE at compile
     * time. Changing LOGIN_PAGE changes both.
     */
    const val LOGIN_SCREEN = LOGIN_PAGE
    /**
     * "connectivity" is shared by LOGIN_CLICK_LOCATION, CHANGE_LANGUAGE_TYPE, FORGOT_PASSWORD_TYPE
     * and CONNECTIVITY_TYPE.
     */
    const val LOGIN_CLICK_LOCATION = "connectivity"
    const val CHANGE_LANGUAGE_TYPE = "connectivity"
    const val CHANGE_LANGUAGE_PAGE = "change-language"
    /**
     * Aliases CHANGE_LANGUAGE_PAGE, the same pattern as LOGIN_SCREEN.
     */
    const val CHANGE_LANGUAGE_SCREEN = CHANGE_LANGUAGE_PAGE
    const val FORGOT_PASSWORD_PAGE = "forgot-password-page"
    /**
     * Aliases FORGOT_PASSWORD_PAGE, the same pattern as LOGIN_SCREEN.
     */
    const val FORGOT_PASSWORD_SCREEN = FORGOT_PASSWORD_PAGE
    const val FORGOT_PASSWORD_TYPE = "connectivity"
    const val FORGOT_PASSWORD_RESET = "login_forgot_password_reset"
    const val LANGUAGE = "language"
    const val LANGUAGE_SELECTED = "language_selected"
    const val LOGIN_METHOD = "email"
    const val CHANGE_LANGUAGE_COMPLETE = "change_language_complete"
    // endregion

    // region Onboarding Detail
    const val ONBOARDING_SELECTED_MACHINE = "onboarding_selected_machine"
    const val ONBOARDING_ITEM_NAME_EVENT = "item_name_event"
    const val ONBOARDING_MACHINE_SERIAL_NUMBER = "machine_serial_number"
    const val ONBOARDING_MACHINE_ID = "machine_id"
    const val ONBOARDING_MACHINE_INTERNAL_NAME = "machine_internal_name"
    const val ONBOARDING_BLE_SIGNAL_STRENGTH = "ble_signal_strength"
    const val ONBOARDING_FIRMWARE_CONNECTIVITY = "fmw_connectivity"
    const val ONBOARDING_FIRMWARE_MAIN = "fmw_main"
    const val ONBOARDING_FIRMWARE_HARDWARE = "fmw_hardware"
    const val ONBOARDING_FIRMWARE_RECIPE = "fmw_recipe"
    const val ONBOARDING_FIRMWARE_BOOTLOADER = "fmw_bootloader"
    // endregion

    // region Home Not Smart Machine
    const val HOME_NO_MACHINE_SCREEN = "machine-pairing-start"
    /**
     * These labels are not a mechanical conversion of the hyphenated screen names.
     * ONBOARDING_PAIRING is "pairing machine found", while ONBOARDING_PAIRING_SCREEN is
     * "pair-machine-found", so neither can be built from the other.
     */
    const val ONBOARDING_PERMISSIONS_PREREQUISITE = "bluetooth prerequisite"
    const val ONBOARDING_SCANNING = "pair finding machine"
    const val ONBOARDING_TURN_ON_BT = "bluetooth turn on prompt"
    const val ONBOARDING_TURN_ON_BT_SETTINGS = "bluetooth turn on prompt settings"
    const val ONBOARDING_PASSWORD = "password prompt"
    const val ONBOARDING_POWER_ON = "power on prompt"
    const val ONBOARDING_PAIRING = "pairing machine found"
    const val ONBOARDING_CONNECTING = "connecting machine in progress"
    const val ONBOARDING_CONNECTED = "connected machine paired"
    const val ONBOARDING_FLOW = "machine pairing flow"
    // endregion

    const val ADD_MACHINE_ACTION_FROM_LIST = "smart machine list"

    // region Home Smart Machine Connected
    const val HOME_MACHINE_CONNECTED_SCREEN = "smart-machine-detail"
    const val MACHINE_CARE_SMART_MACHINE_CARE_SCREEN = "smart-machine-care"
    /**
     * Ends with a hyphen, so joining it to a name gives one hyphenated value, e.g. "recipe-" +
     * "latte" gives "recipe-latte".
     */
    const val RECIPES_PREFIX = "recipe-"
    // endregion

    // region instructions
    const val INSTRUCTIONS_LIST_SCREEN = "instructions-list"
    const val INSTRUCTIONS_DETAIL_SCREEN = "instructions-detail"
    const val INSTRUCTIONS_HOME_SCREEN = "instructions-home"
    // endregion

    // region Recipes
    const val RECIPES_FILTER = "recipes_filter"
    const val CLEAR_FILTER = "clear_filter"
    const val FILTER_TYPE = "filter_type"
    const val FILTER_APPLY = "filter_apply"
    const val RECIPES_SCREEN = "recipes"
    const val RECIPES_SCREEN_SOMETHING_WENT_WRONG = "recipes-something-went-wrong-error"
    const val RECIPES_NOT_AVAILABLE_SCREEN = "recipes-not-available-recipe"
    const val CLICK_MENU = "click menu"
    /**
     * Aliases BARISTA_RECIPES_CATEGORY, so it always equals "barista-recipes".
     */
    const val BARISTA_ERROR_TYPE = BARISTA_RECIPES_CATEGORY
    /**
     * This value and the next repeat ONBOARDING_SCANNING_NO_MACHINES_SCREEN and
     * ONBOARDING_SOMETHING_WENT_WRONG_SCREEN exactly.
     */
    const val BARISTA_NO_MACHINE_FOUND_ERROR = "no-machine-found"
    const val BARISTA_SOMETHING_WENT_WRONG_ERROR = "something-went-wrong"
    const val BARISTA_REMOVE_FILTER = "removed recipe"
    const val BARISTA_ADD_FILTER = "added recipe"
    // endregion

    // region Coffee Volume
    const val COFFEE_VOLUME_HOME_SCREEN = "coffee-volume-home"
    const val COFFEE_VOLUME_SELECTION = "coffee-volume-selection"
    const val COFFEE_VOLUME_COMPLETED = "coffee-volume-completed"

    /**
     * Funnel names use underscores, like ONBOARDING_FUNNEL and SIGN_UP_FUNNEL.
     */
    const val COFFEE_VOLUME_FUNNEL = "coffee_volume_funnel"
    const val COFFEE_VOLUME_CAPSULE_SIZE_SELECTION = "coffee-volume-capsule-size-selection"
    const val COFFEE_VOLUME_UPDATING_MACHINE_SETTINGS = "coffee-volume-updating-machine-settings"
    const val COFFEE_VOLUME_CAPSULE_NOT_SUPPORTED_SCREEN = "capsule-not-supported"
    const val COFFEE_VOLUME_CAPSULE_READ_ABORTED_SCREEN = "capsule-reading-aborted"
    const val COFFEE_VOLUME_SELECTION_BY_MACHINE_POPUP = "coffee-volume-selection-by-machine-popup"
    const val NO_MACHINE_CONNECTION = "no-machine-connection"
    const val NO_CAPSULE_DETECTED_POPUP_ERROR = "no-capsule-detected-popup-error"
    const val PREPARATION_ERROR = "preparation-error"
    const val NOTIFICATION_NAME = "notification_name"
    const val NOTIFICATION_ID = "notification_id"
    /**
     * Notification event names use underscores, while the origin values such as
     * NOTIFICATION_BACKGROUND use spaces. Keep each style when adding entries.
     */
    const val NOTIFICATION_DISMISS = "push_notification_dismiss"
    const val NOTIFICATION_FOREGROUND = "push_notification_foreground"
    const val NOTIFICATION_BACKGROUND = "background notification"

    const val NOTIFICATION_IN_APP = "in-app notification"

    const val NOTIFICATION_OPEN = "push_notification_open"
    const val PUSH_NOTIFICATION_DISABLED = "push notification disabled"
    const val PUSH_NOTIFICATION_ENABLED = "push notification enabled"
    const val NOTIFICATION_ORIGIN = "notification_origin"
    const val NOTIFICATION_TYPE = "notification_type"
    const val ACTION_TYPE = "action_type"
    const val CTA_NAME = "cta_name"
    const val CTA_ACTION_SET_WATER_HARDNESS = "set water hardness"
    const val CTA_ACTION_GO_TO_CUSTOMER_SUPPORT = "go to customer support"
    const val CTA_ACTION_DONT_HAVE_STRIP = "don't have a test strip"
    const val CTA_ACTION_GOT_IT = "got it"
    const val ACTION_TYPE_QR_CODE = "qr code"
    const val ACTION_TYPE_MANUAL = "manual"
    /**
     * Hyphenated notification names. NOTIFICATION_ERROR_TYPE below groups them under one error
     * type value.
     */
    const val NOTIFICATION_WATER_TANK_EMPTY = "water-tank-empty"
    const val NOTIFICATION_LEVER_OPENED_DURING_PROCESS = "lever-opened-during-process"
    const val NOTIFICATION_BUTTON_PRESSED_DURING_PROCESS = "button-pressed-during-process"
    const val NOTIFICATION_CAPSULE_DETECTED = "capsule-detected"
    const val NOTIFICATION_MACHINE_HEAD_UNLOCKED = "machine-head-unlocked"
    const val NOTIFICATION_WATER_TANK_CONTAINS_WATER = "water-tank-contains-water"
    const val NOTIFICATION_ERROR_TYPE = "push-notification"
    // endregion

    // region Settings

    const val SETTINGS_HOME_SCREEN = "settings-home"
    /**
     * Also the key defaultTrackingBundle uses for the version argument.
     */
    const val VERSION = "version"
    const val SETTINGS_DEVICE_NAME_SCREEN = "device-name"

    /**
     * The soft reset flow has a settings screen, a confirmation popup, an in-progress popup and a
     * completed screen.
     */
    const val SETTINGS_SOFT_RESET_SCREEN = "machine-reset-settings"
    const val SETTINGS_SOFT_RESET_CONFIRMATION_POPUP = "machine-reset-settings-popup-confirmation"
    const val SETTINGS_SOFT_RESET_IN_PROGRESS_POPUP = "machine-reset-settings-popup-inprogress"
    const val SETTINGS_SOFT_RESET_COMPLETED_SCREEN = "machine-reset-settings-completed"

    /**
     * Remove-and-reset names. The two CTA names below distinguish the two removal choices.
     */
    const val SETTINGS_REMOVE_AND_RESET_SCREEN = "settings-remove-and-reset"
    const val SETTINGS_REMOVE_AND_RESET_POPUP_ERROR = "settings-remove-and-reset-popup-error"
    const val SETTINGS_REMOVE_AND_RESET_CONFIRMATION_POPUP = "settings-remove-and-reset-popup-confirmation"
    const val SETTINGS_REMOVE_AND_RESET_COMPLETED_SCREEN = "settings-remove-and-reset-completed"
    const val SETTINGS_REMOVE_COMPLETED_SCREEN = "settings-remove-completed"
    const val CTA_NAME_REMOVE_AND_RESET = "remove and reset"
    const val CTA_NAME_REMOVE_WITHOUT_RESET = "remove without resetting"
    const val ACTION_TYPE_NAME_REMOVE_AND_RESET = "settings remove and reset"

    const val SETTINGS_DEVICE_INFO_SCREEN = "device-info"
    const val SETTINGS_INTERACTION_DEVICE_INFO = "settings interaction device info"

    const val SETTINGS_CHECKING_UPDATE_SCREEN = "software-checking-updates"
    const val SETTINGS_UPDATE_AVAILABLE_SCREEN = "software-updates-available"
    const val SETTINGS_NO_UPDATE_AVAILABLE_SCREEN = "software-no-updates"
    const val SETTINGS_UPDATE_IN_PROGRESS_SCREEN = "software-update-in-progress"
    const val SETTINGS_UPDATE_COMPLETED_SCREEN = "software-update-completed"
    const val SETTINGS_UPDATE_AVAILABLE_REQUIRED_SCREEN = "software-updates-available-required"

    /**
     * Same "connectivity" value as the login and forgot-password type constants.
     */
    const val CONNECTIVITY_TYPE = "connectivity"
    const val SETTINGS_TYPE = "settings_type"
    const val BY_MAIL_SCREEN = "by-mail"
    const val WHATSAPP_CHAT = "whatsapp chat"
    const val CALL_NUMBER = "call number"
    const val SUPPORT_HOME_SCREEN = "support-home"
    const val SUPPORT_INTERACTION = "support_interaction"
    const val FAQ_SCREEN = "faq-home"

    const val CHANGE_PASSWORD = "change password"
    const val CHANGE_PASSWORD_COMPLETE = "change password complete"

    // endregion

    // region My Machine / by Machine List
    const val MY_MACHINE_CATEGORY = "my-machine"
    const val ADD_MACHINE_SCREEN = "machine-selection-list"
    const val DATA_PRIVACY_SCREEN = "data-privacy-info-confirmation"
    const val DATA_PRIVACY_SELECTION = "data privacy info confirmation"
    const val ADD_MACHINE_SELECTION = "machine selection list"
    const val ALL_MACHINE_LIST_SCREEN = "smart-machine-list"
    // endregion

    // region water hardness
    const val WATER_HARDNESS_SETTING_SCREEN = "water-hardness-setting"
    const val WATER_HARDNESS_UPDATING_SCREEN = "water-hardness-updating"
    const val WATER_HARDNESS_SETTINGS_SAVED_SCREEN = "water-hardness-settings-saved"
    const val WATER_HARDNESS_TEST_SCREEN = "water-hardness-test"
    const val WATER_HARDNESS_MISSING_STICK_SCREEN = "water-hardness-missing-stick"
    // endregion

    // region Account
    const val ACCOUNT_SCREEN = "account-home"
    const val ACCOUNT_DETAILS_SCREEN = "account-details"
    const val ACCOUNT_LEGAL = "account-legal-home"
    const val ACCOUNT_COMMUNICATION_PREFERENCES = "account-communication-preferences"
    const val ACCOUNT_APP_PERMISSION_SCREEN = "account-app-permissions"
    const val ACCOUNT_ADDRESSES_SCREEN = "account-addresses"
    const val ACCOUNT_ECOM_PROMO = "account-ecom-promo"
    const val COMMUNICATIONS = "communications"
    const val PROFILE_INTERACTION = "profile_interaction"
    const val DELETE_ACCOUNT = "delete account"
    const val ACCOUNT_EDIT_NAME = "account-edit-name"
    const val EDIT_NAME = "edit name"
    const val ACCOUNT_EDIT_EMAIL = "account-edit-email"
    const val EDIT_EMAIL = "edit email adress"
    const val ACCOUNT_CHANGE_PASSWORD = "account-change-password"
    const val ACCOUNT_DELETE_STARTS = "account-delete-starts"
    const val ACCOUNT_DELETE_RECEIVED = "account-delete-received"
    const val CANCEL_DELETION = "cancel deletion"
    const val CONFIRM_DELETION = "confirm deletion"

    // endregion

    // region benefits
    const val BENEFITS_SCREEN = "whats-new"
    // endregion

    const val SMART_MACHINE_INTERACTION = "smart_machine_interaction"

    // region Others
    const val CLICK_LOCATION = "click_location"
    /**
     * Same value as HOME_CATEGORY ("home").
     */
    const val CLICK_LOCATION_HOME = "home"
    const val CLICK_LOCATION_PROMPT = "prompt/notification"
    const val LANDSCAPE = "landscape"

    const val MENU_INTERACTION = "menu_interaction"
    const val CAPSULE_SIZE = "capsule_size"
    const val COFFEE_TEMPERATURE = "coffee_temperature"
    const val COFFEE_VOLUME = "coffee_volume"
    const val SCREEN_NAME = "screen_name"
    const val STEP_NAME = "step_name"
    const val ERROR_CODE = "error_code"
    const val LAST_CONNECTION_ERROR_CODE = "last_connection_error_code"
    const val ERROR_NAME = "error_name"
    const val ERROR_TYPE = "error_type"
    const val IS_FATAL = "is_fatal"
    /**
     * Booleans are kept as the strings "false" and "true", so a Bundle filled with these holds
     * String values, not Boolean ones.
     */
    const val FALSE = "false"
    const val TRUE = "true"
    const val MARKET = "market"
    /**
     * defaultTrackingBundle stores the market id under this key, "market_event", not under MARKET
     * ("market").
     */
    const val MARKET_EVENT = "market_event"
    const val BUSINESS_SEGMENT = "business_segment"
    const val PROD_ENVIRONMENT = "prod_environment"
    const val GA_CLIENT_ID = "gaclient_id"
    const val CLUB_MEMBER_ID = "club_member_id"
    const val CLUB_MEMBER_LOGIN_STATUS = "club_member_login_status"
    const val ITEM_CATEGORY = "item_category_event"
    const val MENU_ITEM_NUMBER = "menu_item_number"
    const val MENU_ITEM_NAME = "menu_item_name"
    /**
     * Space-separated label. The hyphenated screen with matching wording is HOME_NO_MACHINE_SCREEN
     * ("machine-pairing-start").
     */
    const val ONBOARDING_START = "machine pairing start"
    // endregion

    // region Onboarding funnel
    const val ONBOARDING_FUNNEL = "machine_onboarding_funnel"
    // endregion

    // region custom events

    const val ERROR_TRACKING = "error_tracking"
    /**
     * Video event names and their parameter keys share the "video_" prefix.
     */
    const val VIDEO_START = "video_start"
    const val VIDEO_PROGRESS = "video_progress"
    const val VIDEO_PERCENT = "video_percent"
    const val VIDEO_COMPLETE = "video_complete"
    const val VIDEO_PROVIDER = "video_provider"
    const val VIDEO_TITLE = "video_title"
    const val VIDEO_DURATION = "video_duration"
    const val VIDEO_CURRENT_TIME = "video_current_time"

    // endregion

    // region default tracking

    const val PAGE_NAME = "page_name"
    /**
     * Together with SCREEN_NAME, these page keys are the ones trackingBundle fills.
     */
    const val PAGE_TYPE = "page_type"
    const val PAGE_CATEGORY = "page_category"
    const val PAGE_SUBCATEGORY = "page_subcategory"
    const val PAGE_TECHNOLOGY = "page_technology"

    // endregion

    const val ANDROID_MOBILE_APP = "android smart machines mobile app"

    // region onboarding machine api
    const val ONBOARDING_SESSION_ID = "onboarding_session_id"
    // endregion

    // Puts the value only when it is neither null nor empty
    fun Bundle.safePutString(key: String, value: String?) = value?.run { if (this.isNotEmpty()) this else null }?.let { this@safePutString.putString(key, it) }

    /**
     * Every parameter defaults to "", and empty values are skipped. With no arguments the result
     * is an empty Bundle, and with screenName = "settings-home" alone the Bundle holds only the
     * screen_name key.
     */
    fun trackingBundle(
        screenName: String = "",
        pageName: String = "",
        pageType: String = "",
        pageCategory: String = "",
        pageSubcategory: String = ""
    ): Bundle {
        // Each call makes a new Bundle, so callers can add to or send it without affecting other
        // calls.
        return Bundle().apply {
            // Order of puts is irrelevant because each key is distinct. A skipped value leaves its
            // key absent rather than storing "".
            safePutString(SCREEN_NAME, screenName)
            safePutString(PAGE_NAME, pageName)
            safePutString(PAGE_TYPE, pageType)
            safePutString(PAGE_CATEGORY, pageCategory)
            safePutString(PAGE_SUBCATEGORY, pageSubcategory)
        }
    }

    /**
     * Parameters are non-null Strings, yet empty ones are still dropped by safePutString. Passing
     * "" for landscape leaves out the "landscape" key.
     */
    fun defaultTrackingBundle(
        marketId: String,
        languageId: String,
        businessSegment: String,
        landscape: String,
        prodEnvironment: String,
        version: String
    ): Bundle {
        // A fresh Bundle per call, filled from six independent arguments.
        return Bundle().apply {
            // The market id goes under "market_event" and the language id under "language".
            safePutString(MARKET_EVENT, marketId)
            safePutString(LANGUAGE, languageId)
            safePutString(BUSINESS_SEGMENT, businessSegment)
            safePutString(LANDSCAPE, landscape)
            safePutString(PROD_ENVIRONMENT, prodEnvironment)
            safePutString(VERSION, version)
        }
    }

    // region Barista Push
    const val SCAN_QR_CODE_SCREEN = "machine-pairing-qr-scan"
    /**
     * Screen names for QR scanning and the barista recipe screens, all hyphenated.
     */
    const val SCAN_QR_CODE_ERROR_SCREEN = "qr-code-not-valid"
    const val BARISTA_RECIPES_SCREEN = "barista-list-recipes"
    const val BARISTA_RECIPES_FULL_MEMORY = "barista-recipes-full-memory"
    const val BARISTA_TURN_ON_BT = "barista-turn-on-bluetooth"
    const val BARISTA_TURN_ON_MACHINE = "barista-turn-on-machine"
    // endregion

    // region Sign up / logout funnels
    const val SIGN_UP_FUNNEL = "sign_up_funnel"
    /**
     * The value is plain "logout", without the "_funnel" suffix SIGN_UP_FUNNEL has, so it cannot
     * be derived by that pattern.
     */
    const val LOGOUT_FUNNEL = "logout"
    // endregion

    fun extractLastPartMachineId(url: String?): String? {
        // A null url gives null. substringAfterLast returns the whole string when there is no '/'.
        // So "a/b/123" gives "123", "abc" gives "abc", and "a/b/" gives "".
        return url?.substringAfterLast('/')
    }
}
