package com.lanrevo.us.nespresso.nespressosmartmachines.util.push.vmini

import androidx.annotation.StringRes

/**
 * The banner shown for a V Mini error code: its texts (string resources), level, code and up to
 * three buttons with their actions.
 */
data class ErrorBannerVMini(
    @StringRes val errorTitle: Int,
    @StringRes val errorSubtitle: Int,
    val errorLevel: ErrorLevel,
    val errorCode: Int,
    @StringRes val primaryButtonTextId: Int,
    val primaryButtonActionId: ErrorBannerAction,
    @StringRes val secondaryButtonTextId: Int? = null,
    val secondaryButtonActionId: ErrorBannerAction? = null,
    @StringRes val dismissButtonTextId: Int? = null,
    val dismissButtonActionId: ErrorBannerAction? = null
)
