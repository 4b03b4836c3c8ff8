/*
 * Two-state outcome telling whether the application language was changed.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class ChangeApplicationLanguageResult {
    CHANGED,
    UNCHANGED
}
