/*
 * Each constant carries in event the lowercase form of its own name. The text is not derived from
 * the name, so renaming a constant leaves event unchanged unless it is edited too.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class TraceEvent(val event: String) {
    BOOT_CLEAN_SPLASH_TO_WELCOME("boot_clean_splash_to_welcome"),
    BOOT_RECURRENT_SPLASH_TO_LOGIN("boot_recurrent_splash_to_login"),
    BOOT_RECURRENT_SPLASH_TO_LOGIN_TOKEN_EXPIRED("boot_recurrent_splash_to_login_token_expired"),
    BOOT_RECURRENT_SPLASH_TO_MAIN("boot_recurrent_splash_to_main"),
    LOGIN_TO_MAIN("login_to_main"),
    LOGIN_TO_MAIN_AUTHENTICATION("login_to_main_authentication"),
    LOGIN_TO_MAIN_DEPENDENCIES("login_to_main_dependencies")
}
