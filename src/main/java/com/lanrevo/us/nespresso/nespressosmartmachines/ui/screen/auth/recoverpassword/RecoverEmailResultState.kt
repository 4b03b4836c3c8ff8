package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.recoverpassword

/**
 * State for Recover Email result.
 */
sealed class RecoverEmailResultState {

    /**
     * Initial state before the Recover Email process happened.
     */
    data object Uninitialised: RecoverEmailResultState()

    /**
     * Email recovery succeed.
     */
    data object Success: RecoverEmailResultState()

    /**
     * Email recovery failed.
     */
    data object Failure: RecoverEmailResultState()
}
