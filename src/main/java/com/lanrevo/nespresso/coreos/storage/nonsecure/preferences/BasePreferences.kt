/*
 * Preference objects expose boolean feature flags by name, and copy yields one with a replaced
 * flag map.
 */
package com.lanrevo.nespresso.coreos.storage.nonsecure.preferences

interface BasePreferences {
    fun copy(featureFlags: Map<String, Boolean>): BasePreferences
    val featureFlags: Map<String, Boolean>
}
