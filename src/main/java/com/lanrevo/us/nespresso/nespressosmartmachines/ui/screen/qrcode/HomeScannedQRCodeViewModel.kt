/*
 * Keeps the QR code most recently emitted by the repository in Compose state and, when asked, maps
 * that code's machine name to an IoT machine type on the shared provider. The init block collects
 * the repository flow for the ViewModel's lifetime and copies each code into the state, while
 * clearQRCodeState resets it to null. onScannedMachineReceived only acts once a code has arrived;
 * before that, the provider is left unchanged.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.qrcode

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.QRCodeRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.HasVMiniSupportUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr.QRCode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class HomeScannedQRCodeViewModel @Inject constructor(
    private val qrCodeRepository: QRCodeRepository,
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val hasVMiniSupportUseCase: HasVMiniSupportUseCase
) : ViewModel() {

    /**
     * Backed by Compose MutableState, so composables reading it recompose whenever a new code is
     * copied in.
     */
    private val state: MutableState<HomeScannedQRCodeState> = mutableStateOf(HomeScannedQRCodeState())

    fun getState(): HomeScannedQRCodeState {
        return state.value
    }

    fun setState(newState: HomeScannedQRCodeState) {
        state.value = newState
    }

    /**
     * Each emission replaces only qrCode through copy, so other state fields survive.
     */
    init {
        viewModelScope.launch {
            qrCodeRepository
                .getQrCodeFlow()
                .collectLatest { qrCode: QRCode ->
                    setState(getState().copy(qrCode = qrCode))
                }
        }
    }

    fun clearQRCodeState() {
        setState(getState().copy(qrCode = null))
    }

    fun hasVMiniSupport(): Boolean = hasVMiniSupportUseCase()

    /**
     * A null name or an unlisted type falls to else and keeps the provider's earlier type. For
     * example, VertuoUp maps to VMiniMachine, and all five other Vertuo models share
     * VertuoNextMachine.
     */
    private fun applyMachineType(machineName: String?) {
        when (machineName?.getMachineType()) {
            MachineType.VertuoUp -> {
                ioTMachineTypeProvider.ioTMachineType = IoTMachineType.VMiniMachine
            }
            MachineType.Barista -> {
                ioTMachineTypeProvider.ioTMachineType = IoTMachineType.BaristaMachine
            }
            MachineType.VertuoPop, MachineType.VertuoPopPlus, MachineType.VertuoNext, MachineType.VertuoCreatista, MachineType.VertuoLattissima -> {
                ioTMachineTypeProvider.ioTMachineType = IoTMachineType.VertuoNextMachine
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Uses the code currently in state, so after clearQRCodeState it passes null and changes
     * nothing.
     */
    fun onScannedMachineReceived() {
        applyMachineType(getState().qrCode?.machineName)
    }
}
