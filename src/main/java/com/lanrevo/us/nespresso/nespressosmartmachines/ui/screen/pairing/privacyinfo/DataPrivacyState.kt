/*
 * Machine type for the privacy screen; VertuoNextMachine until the ViewModel overwrites it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.privacyinfo

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType

data class DataPrivacyState(val ioTMachineType: IoTMachineType = IoTMachineType.VertuoNextMachine)
