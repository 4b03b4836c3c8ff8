/*
 * Maps a machine type to the string value of its onboarding selection.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import javax.inject.Inject

/**
 * Use case to get onboarding selected machine based on IoTMachineType.
 */
class GetOnboardingSelectedMachineUseCase @Inject constructor() {
    /**
     * The when has no else branch, so adding an IoTMachineType value breaks compilation here until
     * it is mapped.
     */
    operator fun invoke(ioTMachineType: IoTMachineType): String = when (ioTMachineType) {
        IoTMachineType.VMiniMachine -> OnboardingSelectedMachine.VERTUO_UP.value
        IoTMachineType.VertuoNextMachine -> OnboardingSelectedMachine.VERTUO_LINE.value
        IoTMachineType.BaristaMachine -> OnboardingSelectedMachine.BARISTA.value
    }
}
