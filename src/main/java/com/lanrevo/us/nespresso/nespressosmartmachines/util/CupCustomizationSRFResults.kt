/*
 * Two cup customization result values, each matched by its lowercase status string.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

enum class CupCustomizationSRFResults(val status: String) {
    ERROR_NACK_242("setcupcustomisationmode_nack_242"),
    ERROR_NACK_243("setcupcustomisationmode_nack_243")
}
