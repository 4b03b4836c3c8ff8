/*
 * Each banner button in ErrorBannerVMini names one of these actions.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini

/**
 * What a button of a machine error banner does when tapped.
 */
enum class ErrorBannerAction {
    DISMISS,
    KNOW_MORE,
    MORE_DETAILS,
    CONTACT_SUPPORT,
    GO_TO_DESCALING,
    TROUBLESHOOT,
    GENERIC_ERROR
}
