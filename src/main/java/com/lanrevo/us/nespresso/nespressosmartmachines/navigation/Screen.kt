/*
 * Enumerates the app's navigation destinations, each pairing a constant with a route string and
 * three optional text attributes. The entries hold plain data with no behaviour, grouped by area:
 * onboarding, home, recipes, machine setup and pairing, account, machine care, support, settings,
 * cup sizes and errors. As with any Kotlin enum, declaration order fixes each entry's ordinal and
 * its position in entries. Inserting or moving an entry shifts those for every later one.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

/**
 * Only route is required; type, pageCategory and pageSubcategory default to the empty string. Of
 * the entries below, only LOGIN sets type and none sets pageCategory or pageSubcategory, so those
 * two are empty for every entry.
 */
enum class Screen(
    val route: String,
    val type: String = "",
    val pageCategory: String = "",
    val pageSubcategory: String = ""
)
{
    /**
     * This is the one route that uses a hyphen and lacks the screen suffix, and the only entry
     * with a non-empty type.
     */
    LOGIN("login-page", type = "connectivity"),
    ENVIRONMENT("environment_screen"),
    BENEFITS("benefits_screen"),
    LOCATION_LANGUAGE("location_language_screen"),
    SPLASH("splash_screen"),
    HOME_ROOT("home_root_screen"),
    HOME("home_screen"),
    HOME_SCANNED_QR_SCREEN("home_scanned_qr_screen"),
    HOME_CONNECTED_MACHINE("home_connected_machine_screen"),
    NOTIFICATION_ERROR("notification_error_screen"),
    HOME_ALL_MACHINES("home_all_machines_screen"),
    RECIPES("recipes_screen"),
    RECIPES_MACHINE_SELECTION("recipes_machine_selection_screen"),
    /**
     * Routes do not always echo the constant name: RECIPES_INFO maps to recipe_info_screen, and
     * the two barista entries below also use the singular recipe, so trace a destination by its
     * route string.
     */
    RECIPES_INFO("recipe_info_screen"),
    RECIPES_LIST_BARISTA("recipe_list_barista_screen"),
    RECIPES_BARISTA_ERROR("recipe_barista_error_screen"),
    SUPPORT("support_screen"),
    ACCOUNT("account_screen"),
    ADD_MACHINE("add_machine_screen"),
    SCAN_QRCODE("scan_qrcode_screen"),
    SCAN_QRCODE_ERROR("scan_qrcode_error_screen"),

    DATA_PRIVACY_INFO("data_privacy_info_screen"),

    MACHINE_INSTRUCTION("machine_instruction_screen"),

    MACHINE_PERMISSION("machine_permission_screen"),
    MACHINE_BT_PERMISSION("machine_bt_permission_screen"),
    MACHINE_LOCATION_PERMISSION("machine_location_permission_screen"),
    /**
     * This route drops the word permission that the constant name carries.
     */
    MACHINE_TURN_ON_BT_PERMISSION("machine_turn_on_bt_screen"),
    MACHINE_PLUGIN("machine_plugin_screen"),
    MACHINE_SCANNING("machine_scanning_screen"),
    MACHINE_SCANNING_MANY("machine_scanning_many_screen"),
    MACHINE_PAIRING("machine_pairing_screen"),
    MACHINE_PAIRING_FAILURE("machine_pairing_failure_screen"),
    MACHINE_VIDEO_SCREEN("machine_video_screen"),
    MACHINE_WIFI("machine_wifi_screen"),
    MACHINE_WIFI_MANUALLY("machine_wifi_manually_screen"),
    MACHINE_ADVANCED_IP("machine_advanced_ip_screen"),
    MACHINE_WIFI_PASSWORD("machine_wifi_password_screen"),
    MACHINE_CONNECTING("machine_connecting_screen"),
    MACHINE_CONNECTED("machine_connected_screen"),

    MACHINE_BARISTA_CONNECTED("machine_barista_connected_screen"),

    /**
     * The three ACCOUNT_DETAILS routes repeat the account prefix, as in
     * account_account_details_screen.
     */
    ACCOUNT_DETAILS("account_account_details_screen"),
    ACCOUNT_DETAILS_EDIT_NAME("account_account_details_edit_name_screen"),
    ACCOUNT_DETAILS_EDIT_EMAIL("account_account_details_edit_email_screen"),
    ACCOUNT_APP_PERMISSIONS("account_app_permissions_screen"),
    ACCOUNT_DELETE_ACCOUNT("account_delete_account_screen"),
    ACCOUNT_DELETE_ACCOUNT_SUCCESS("account_delete_account_success_screen"),
    ACCOUNT_CHANGE_PASSWORD("account_change_password_screen"),
    ACCOUNT_ADDRESSES("account_addresses_screen"),
    ACCOUNT_COMMUNICATION("account_communication_screen"),
    /**
     * ACCOUNT_LEGAL maps to account_privacy_screen, not to a route built from its name.
     */
    ACCOUNT_LEGAL("account_privacy_screen"),
    ACCOUNT_ECOMMERCE_APP_PROMOTION("account_ecommerce_app_promotion_screen"),

    //Machine Care
    MACHINE_CARE("machine_care_screen"),
    MACHINE_CARE_OPTION("machine_care_option_screen"),
    MACHINE_CARE_OPTION_STEP("machine_care_option_step_screen"),
    /**
     * This route and the missing-strip, updating and saved water hardness routes below have no
     * _screen suffix, unlike their neighbours.
     */
    MACHINE_CARE_OLD_CAPSULE_DETECTED("machine_care_old_capsule_detected"),
    MACHINE_CARE_WATER_HARDNESS_SETTING("machine_care_water_hardness_setting_screen"),
    MACHINE_CARE_WATER_HARDNESS_TEST("machine_care_water_hardness_test_screen"),
    MACHINE_CARE_WATER_HARDNESS_MISSING_STRIP_TEST("machine_care_water_hardness_missing_strip_test"),
    MACHINE_CARE_WATER_HARDNESS_UPDATING_SETTINGS("machine_care_water_hardness_updating_settings"),
    MACHINE_CARE_WATER_HARDNESS_SETTINGS_SAVED("machine_care_water_hardness_settings_saved"),
    MACHINE_CARE_WATER_HARDNESS_ERROR("machine_care_water_hardness_error_screen"),
    MACHINE_CARE_WATER_HARDNESS_FAILURE_SCREEN("machine_care_water_hardness_failure_screen"),
    MACHINE_CARE_FAILURE_SCREEN("machine_care_failure_screen"),
    MACHINE_CARE_INTERRUPTED_SCREEN("machine_care_interrupted_screen"),
    MACHINE_CARE_OPTION_RESUME_SCREEN("machine_care_option_resume_screen"),

    /**
     * None of the support routes in this group ends in _screen.
     */
    SUPPORT_CONTACT_US_EMAIL("support_contact_us_email"),
    SUPPORT_CONTACT_US_MAIL("support_contact_us_mail"),
    SUPPORT_FAQ("support_faq"),
    SUPPORT_INSTRUCTIONS_VIDEO_ENTRY("support_instructions_video_entry"),
    SUPPORT_INSTRUCTIONS_VIDEO_LIST("support_instructions_video_list"),
    SUPPORT_INSTRUCTIONS_VIDEO("support_instructions_video"),

    SETTINGS("settings_screen"),
    SETTINGS_DEVICE_NAME("settings_device_name_screen"),
    SETTINGS_DEVICE_INFO("settings_device_info_screen"),
    SETTINGS_UPDATE("settings_update_screen"),
    SETTINGS_SOFTWARE_UPDATE_REQUIRED("settings_software_update_required_screen"),
    SETTINGS_UPDATE_AVAILABLE("settings_update_available_screen"),
    SETTINGS_UPDATE_COMPLETED("settings_update_completed_screen"),
    SETTINGS_REMOVE_MACHINE("settings_remove_machine_screen"),
    SETTINGS_SOFT_RESET("settings_soft_reset_screen"),
    SETTINGS_SOFT_RESET_COMPLETED("settings_soft_reset_completed_screen"),
    SETTINGS_HARD_RESET("settings_hard_reset_screen"),
    SETTINGS_REMOVE_DONE("settings_remove_done_screen"),
    SETTINGS_FAILURE("settings_failure_screen"),

    CUP_SIZES_LIST("cup_sizes_list_screen"),
    CUP_SIZE_DETAILS("cup_size_details_screen"),
    /**
     * COFFEE_VOLUME_NEWS maps to coffee_volume_benefit_screen, and the three cup entries after it
     * have no _screen suffix.
     */
    COFFEE_VOLUME_NEWS("coffee_volume_benefit_screen"),
    CUP_SIZE_UPDATING("cup_size_updating"),
    CUP_SIZE_SAVED("cup_size_saved"),
    CUP_OLD_CAPSULE_DETECTED("cup_old_capsule_detected"),
    CUP_SIZES_FAILURE("cup_sizes_failure_screen"),
    CUP_READ_CAPSULE_FAILURE("cup_read_capsule_failure_screen"),

    BARISTA_POWER_ON("barista_power_on_screen"),

    HOME_MACHINE_CONNECTION_ERROR("home_machine_connection_error_screen"),
    /**
     * The route adds machine, which the constant name lacks.
     */
    HOME_GENERIC_ERROR("home_machine_generic_error_screen")
}
