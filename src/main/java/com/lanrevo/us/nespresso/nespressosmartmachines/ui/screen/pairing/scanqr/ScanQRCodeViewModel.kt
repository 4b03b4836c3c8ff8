/*
 * Holds the QR scan screen's state and turns screen events into state changes and analytics calls.
 * A scanned value is read as a URI, and its name and serial query parameters fill a QRCode. A
 * non-empty name marks the code valid, sets the machine family on the shared IoT provider and
 * saves the code; anything else records an error. Retry, customer care and code-found events reset
 * everything to a fresh default state.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.iot.provider.IoTMachineTypeProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.IsMarketFeatureAvailableUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackEventUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.firebase.TrackScreenDisplayUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.pairing.qrcode.SaveQRCodeUseCase
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.AnalyticsUtils.safePutString

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import timber.log.Timber

@HiltViewModel
class ScanQRCodeViewModel @Inject constructor(
    private val saveQRCodeUseCase: SaveQRCodeUseCase,
    private val ioTMachineTypeProvider: IoTMachineTypeProvider,
    private val isMarketFeatureAvailableUseCase: IsMarketFeatureAvailableUseCase,
    private val trackScreenDisplayUseCase: TrackScreenDisplayUseCase,
    private val trackEventUseCase: TrackEventUseCase,
) : ViewModel() {

    /**
     * This is Compose snapshot state, so composables that read state recompose when setState
     * replaces the whole value.
     */
    private val stateHolder: MutableState<ScanQRCodeState> = mutableStateOf(ScanQRCodeState())
    val state: ScanQRCodeState get() = stateHolder.value


    /**
     * The error_code field is read from the current state at call time, so it reports whatever
     * error code the state holds at that moment.
     */
    private fun trackQrCodeError() {
        val errorName = "qr-code-not-valid"
        val errorBundle = AnalyticsUtils.trackingBundle(
            pageName = errorName,
            pageCategory = "connectivity",
            pageSubcategory = "pairing",
        )
        errorBundle.safePutString("error_type", "connectivity")
        errorBundle.safePutString("error_name", errorName)
        errorBundle.safePutString("error_code", state.errorCode)
        errorBundle.safePutString("is_fatal", "false")
        trackEventUseCase.execute("error_tracking", errorBundle)
    }

    /**
     * The four values go to trackingBundle by position, and the id also serves as the screen name
     * passed to the use case.
     */
    fun trackErrorScreen() {
        val id = "qr-code-not-valid"
        val name = "qr-code-not-valid"
        val category = "connectivity"
        val event = "error-screens"

        val bundle = AnalyticsUtils.trackingBundle(id, name, category, event)
        trackScreenDisplayUseCase.execute(id, bundle)
    }

    /**
     * Uses the same positional bundle as the error screen, with the pairing scan identifiers.
     */
    fun trackScreen() {
        val id = "machine-pairing-qr-scan"
        val name = "machine-pairing-qr-scan"
        val category = "connectivity"
        val event = "pairing"

        val bundle = AnalyticsUtils.trackingBundle(id, name, category, event)
        trackScreenDisplayUseCase.execute(id, bundle)
    }

    /**
     * Maps the MachineType parsed from the name to an IoT family: VertuoUp goes to the mini type,
     * Barista to the Barista type, and five Vertuo models to VertuoNextMachine. A null name, or
     * any other type, leaves the provider's earlier value in place.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun setMachineTypeFromName(machineName: String?) {
        when (machineName?.let { it.getMachineType() }) {
            MachineType.VertuoUp ->
                ioTMachineTypeProvider.ioTMachineType = IoTMachineType.VMiniMachine
            MachineType.Barista ->
                ioTMachineTypeProvider.ioTMachineType = IoTMachineType.BaristaMachine
            MachineType.VertuoPop,
            MachineType.VertuoPopPlus,
            MachineType.VertuoNext,
            MachineType.VertuoCreatista,
            MachineType.VertuoLattissima ->
                ioTMachineTypeProvider.ioTMachineType = IoTMachineType.VertuoNextMachine
            else -> {
                // other machine types leave the provider unchanged
            }
        }
    }

    fun setState(newState: ScanQRCodeState) {
        stateHolder.value = newState
    }

    fun handleEvents(event: ScanQRCodeEvent) {
        when (event) {
            ScanQRCodeEvent.OnTrackScreenEvent -> trackScreen()
            ScanQRCodeEvent.OnTrackErrorScreenEvent -> trackErrorScreen()
            ScanQRCodeEvent.OnTrackErrorEvent -> trackQrCodeError()
            is ScanQRCodeEvent.OnBarCodeScanned -> {
                var serialNumber: String? = null
                var machineName: String? = null

                // A null qrcode skips parsing entirely, which leaves both values null and makes
                // the scan invalid.
                val scannedValue = event.qrcode?.rawValue

                try {
                    // getQueryParameter throws UnsupportedOperationException on opaque URIs, and
                    // the isHierarchical check keeps those away from it. Plain text parses as a
                    // relative, hierarchical URI with no query, so both values stay null.
                    val uri = scannedValue?.let { Uri.parse(it) }
                    if (uri != null && uri.isHierarchical) {
                        machineName = uri.getQueryParameter("name")
                        serialNumber = uri.getQueryParameter("serial")
                    }
                } catch (exception: UnsupportedOperationException) {
                    Timber.e(
                        exception,
                        "Failed to parse QR code URI: $scannedValue",
                    )
                }

                // Validity depends only on the name, and the serial may still be null.
                // showDataPrivacyScreen is refreshed from the market flag only on a valid scan.
                if (!machineName.isNullOrEmpty()) {
                    setState(
                        state.copy(
                            qrcode = QRCode(machineName, serialNumber),
                            isQRCodeValid = true,
                            error = null,
                            showDataPrivacyScreen = isMarketFeatureAvailableUseCase("privacy_data_screen"),
                        ),
                    )
                    // The state is set first, so the save call receives the new QRCode read back
                    // from state.
                    setMachineTypeFromName(machineName)
                    saveQRCodeUseCase(state.qrcode)
                } else {
                    // The invalid QRCode is still stored, with whatever null or empty name and
                    // serial were read.
                    setState(
                        state.copy(
                            qrcode = QRCode(machineName, serialNumber),
                            isQRCodeValid = false,
                            error = "QRCode not valid",
                        ),
                    )
                }

                Timber.d("QRCode -> ${state.qrcode}")
            }
            // Finding a code resets the state, discarding any earlier code and error.
            ScanQRCodeEvent.OnQRCodeFound -> {
                setState(ScanQRCodeState())
            }
            // Both choices on the error screen reset to a default state, ready for a new scan.
            ScanQRCodeEvent.OnErrorTryAgain,
            ScanQRCodeEvent.OnErrorCustomerCare,
            -> setState(ScanQRCodeState())
            // These events need no state change or tracking here.
            ScanQRCodeEvent.OnQRCodeError, ScanQRCodeEvent.OnErrorExit -> Unit
        }
    }
}
