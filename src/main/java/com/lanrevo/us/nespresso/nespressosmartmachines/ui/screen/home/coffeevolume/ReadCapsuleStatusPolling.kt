/*
 * Runs readCapsuleStatus under a time limit. When that yields null, it cancels the read on the
 * machine, resets the cup customization status and publishes an error state that offers customer
 * support or dismiss.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import com.lanrevo.us.nespresso.nespressosmartmachines.R
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Waits up to 30 seconds for the capsule read result; on timeout the read is
 * cancelled and an error status is shown.
 */
suspend fun readCapsuleStatusPolling(model: CoffeeVolumeViewModel, programId: String?) {

    // Without a selected machine nothing runs: there is no read, no timeout and no error state.
    val machineId = model.state.selectedMachine?.id ?: return

    val isCapsulePositioned = withTimeoutOrNull(30000L) {
        readCapsuleStatus(model, machineId, programId)
    }

    // Null means the limit passed or readCapsuleStatus itself returned null; a non-null result
    // leaves the state untouched here.
    if (isCapsulePositioned == null) {
        Timber.tag("ReadCapsule").d("Timeout")
        // The machine is told to stop before the state changes; a null programId is passed as an
        // empty string.
        model.cancelReadCapsuleUseCase.execute(machineId, programId ?: "")
        model.resetCupCustomizationStatus()
        // copy keeps the rest of the current state; the two labels come in the same order as the
        // primary and secondary actions.
        model.updateState(
            model.state.copy(
                readCapsuleStatus = ReadCapsuleStatus.Error(
                    Failure(
                        title = model.stringProvider.getString(R.string.cupCustomization_error_somethingWrong_title),
                        description = model.stringProvider.getString(R.string.cupCustomization_error_somethingWrong_description),
                        type = FailureType.MACHINE_NOT_READY_COFFEE_LIST_READ_CAPSULE,
                        checklist = listOf(
                            FailureTip.CUSTOMER_SUPPORT
                        )
                    ),
                    model.stringProvider.getString(R.string.common_contactCustomerCare),
                    model.stringProvider.getString(R.string.common_dismiss),
                    primaryFailureAction = FailureAction.CUSTOMER_SUPPORT,
                    secondaryFailureAction = FailureAction.DISMISS
                )
            )
        )
    }

}
