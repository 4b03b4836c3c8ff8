/*
 * Turns the push service name from a store setting into a PushProvider. Letter case does not
 * matter: "firebase" and "Firebase" both give FIREBASE, while null or any other name gives null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push

/**
 * The services a store can deliver push notifications through (countries_config.json,
 * pushNotificationsSettings).
 */
enum class PushProvider {
    FIREBASE,
    NCS
}

/**
 * The provider named by a store setting, ignoring case; null for an unknown name.
 */
fun String?.asPushProvider(): PushProvider? =
    PushProvider.entries.firstOrNull { it.name.equals(this, ignoreCase = true) }
