/*
 * Five constants: four setting kinds plus a separate NO_OPTION value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

enum class Option {
    ENVIRONMENT,
    STORE,
    LANGUAGE,
    MOCK,
    NO_OPTION
}
