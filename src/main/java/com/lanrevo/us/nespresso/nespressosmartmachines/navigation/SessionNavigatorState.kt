/*
 * Lists the top-level destinations the session navigator can emit.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.navigation

enum class SessionNavigatorState {
    ENVIRONMENT, SPLASH, BENEFITS, LOGIN, HOME, FORCE_UPDATE, ERROR
}
