/*
 * Each ErrorBannerVMini carries one of these three levels.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini

/**
 * How serious a machine error banner is.
 */
enum class ErrorLevel {
    INFO,
    WARNING,
    ALERT
}
