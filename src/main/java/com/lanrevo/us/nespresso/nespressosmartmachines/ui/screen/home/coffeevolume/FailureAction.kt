/*
 * Actions a failure can offer as its primary or secondary choice.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

enum class FailureAction {
    CUSTOMER_SUPPORT,

    DISMISS,

    TRY_AGAIN,
    OK,
}
