/*
 * Maps a pairing failure status and a machine type string to what a pairing error screen shows:
 * string resources, icon-and-text tips, an optional help video and a button label. Each function
 * is a pure extension that switches on PairingStatus first and then, where content differs,
 * compares the machine type string against MachineType type values. Callers should pass the same
 * status and type to every function so title, description, tips and video agree. For a
 * NotReadableSN failure on a non-Barista machine, the phone's Android release also decides the
 * content, and null or unknown types fall back to generic entries, empty lists or null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.machinepairing

import android.os.Build
import androidx.annotation.StringRes
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.Video
import com.lanrevo.us.nespresso.nespressosmartmachines.util.LinkUtils

/**
 * These addresses are used by getPairingVideo both as the video link and as the input for its
 * thumbnail.
 */
const val LATTISSIMA_URL = "https://www.youtube.com/watch?v=WYCT191cnmo"
const val NEXT_URL = "https://www.youtube.com/watch?v=QAr7GXBPBx0"

/**
 * Only AlreadyPaired and NotReadableSN have their own titles, so every other status, Cancelled
 * included, gets the cancelled title.
 */
fun PairingStatus.getErrorTitleResId(machineType: String?) = when (this) {
    PairingStatus.AlreadyPaired -> R.string.addAppliance_pair_error_alreadyPaired_title
    PairingStatus.NotReadableSN -> {
        // The Barista check runs before the OS check, so a Barista on API 31 still gets the
        // not-paired title rather than the incompatible-device one.
        if (machineType == MachineType.Barista.type) {
            R.string.addAppliance_pair_error_notPaired_title
        } else if (Build.VERSION.SDK_INT in listOf(Build.VERSION_CODES.S, Build.VERSION_CODES.TIRAMISU)) {
            R.string.addAppliance_pair_error_incompatibleDevice_title
        } else {
            R.string.addAppliance_pair_error_notPaired_title
        }
    }
    else -> R.string.addAppliance_pair_error_cancelled_title
}

/**
 * This mirrors getErrorTitleResId branch for branch so title and description come from the same
 * case, and any condition changed in one must be changed in the other.
 */
fun PairingStatus.getErrorDescriptionResId(machineType: String?) = when (this) {
    PairingStatus.AlreadyPaired -> R.string.addAppliance_pair_error_alreadyPaired_subtitle
    PairingStatus.NotReadableSN -> {
        if (machineType == MachineType.Barista.type) {
            R.string.addAppliance_pair_error_notPaired_description
        } else if (Build.VERSION.SDK_INT in listOf(Build.VERSION_CODES.S, Build.VERSION_CODES.TIRAMISU)) {
            R.string.addAppliance_pair_error_incompatibleDevice_description
        } else {
            R.string.addAppliance_pair_error_notPaired_description
        }
    }
    else -> R.string.addAppliance_pair_error_cancelled_description
}

/**
 * Tips are returned in display order, each pairing an icon with a string resource. Statuses not
 * listed below produce an empty list.
 */
fun PairingStatus.getTipItems(machineType: String?) = when (this) {
    // Barista machines and phones outside API 31 and 33 get the same three tips. Only the
    // OS-specific branch differs.
    PairingStatus.NotReadableSN -> if (machineType == MachineType.Barista.type) {
        listOf(
            TipItem(
                NNIconImages.iconMachineBluetoothButton32,
                R.string.addAppliance_pair_error_tips_first
            ),
            TipItem(
                NNIconImages.iconSymbolGeolocation32,
                R.string.addAppliance_scan_error_tips_second
            ),
            TipItem(
                NNIconImages.iconContactMobile32,
                R.string.addAppliance_pair_error_notPaired_tips_third
            )
        )
    } else if (Build.VERSION.SDK_INT in listOf(Build.VERSION_CODES.S, Build.VERSION_CODES.TIRAMISU)) {
        // On API 31 or 33 only the contact tip remains, matching the incompatible-device title and
        // description chosen for the same case.
        listOf(
            TipItem(
                NNIconImages.iconContactMobile32,
                R.string.addAppliance_pair_error_notPaired_tips_third
            )
        )
    } else {
        listOf(
            TipItem(
                NNIconImages.iconMachineBluetoothButton32,
                R.string.addAppliance_pair_error_tips_first
            ),
            TipItem(
                NNIconImages.iconSymbolGeolocation32,
                R.string.addAppliance_scan_error_tips_second
            ),
            TipItem(
                NNIconImages.iconContactMobile32,
                R.string.addAppliance_pair_error_notPaired_tips_third
            )
        )
    }
    // Cancelled reuses the first two NotReadableSN tips without the contact tip, whatever the
    // machine type.
    PairingStatus.Cancelled -> listOf(
        TipItem(
            NNIconImages.iconMachineBluetoothButton32,
            R.string.addAppliance_pair_error_tips_first
        ),
        TipItem(
            NNIconImages.iconSymbolGeolocation32,
            R.string.addAppliance_scan_error_tips_second
        )
    )
    // AlreadyPaired lists per-model reset steps. VertuoUp, null and unrecognised types return an
    // empty list, so the screen must cope with no tips.
    PairingStatus.AlreadyPaired -> {
        when (machineType) {
            MachineType.VertuoNext.type,
            MachineType.VertuoPop.type,
            MachineType.VertuoPopPlus.type -> listOf(
                TipItem(
                    NNIconImages.iconMachinePowerOff32,
                    R.string.addAppliance_alreadyPaired_common_tips_unplug
                ),
                TipItem(
                    NNIconImages.iconMachineElectricOpeningAndClosing32,
                    R.string.addAppliance_alreadyPaired_next_tips_unlock
                ),
                TipItem(
                    NNIconImages.iconMachineBrewButton32,
                    R.string.addAppliance_alreadyPaired_next_tips_factoryReset
                )
            )
            // Creatista ends with a completion check step instead of a third reset action.
            MachineType.VertuoCreatista.type -> listOf(
                TipItem(
                    NNIconImages.iconMachinePowerOff32,
                    R.string.addAppliance_alreadyPaired_common_tips_unplug
                ),
                TipItem(
                    NNIconImages.iconMachineOneTouch32,
                    R.string.addAppliance_alreadyPaired_creatista_tips_factoryReset
                ),
                TipItem(
                    NNIconImages.iconSymbolCheck24,
                    R.string.addAppliance_alreadyPaired_creatista_tips_resetDone
                )
            )
            // Lattissima has the longest sequence, five steps. Its first two use model-specific
            // unplug and turn-on strings rather than the common unplug tip.
            MachineType.VertuoLattissima.type -> listOf(
                TipItem(
                    NNIconImages.iconMachineCable32,
                    R.string.addAppliance_alreadyPaired_lattissima_tips_unplug
                ),
                TipItem(
                    NNIconImages.iconMachinePowerOff32,
                    R.string.addAppliance_alreadyPaired_lattissima_tips_turnOn
                ),
                TipItem(
                    NNIconImages.iconMachineOneTouch32,
                    R.string.addAppliance_alreadyPaired_lattissima_tips_factoryReset_first
                ),
                TipItem(
                    NNIconImages.iconMachineHotFoamVl32,
                    R.string.addAppliance_alreadyPaired_lattissima_tips_factoryReset_second
                ),
                TipItem(
                    NNIconImages.iconSymbolCheck24,
                    R.string.addAppliance_alreadyPaired_lattissima_tips_resetDone
                )
            )
            // Barista has only two reset steps and no unplug step.
            MachineType.Barista.type -> listOf(
                TipItem(
                    NNIconImages.iconMachineBarista32,
                    R.string.addAppliance_alreadyPaired_barista_tips_factoryReset_first
                ),
                TipItem(
                    NNIconImages.iconMachineOneTouch32,
                    R.string.addAppliance_alreadyPaired_barista_tips_factoryReset_second
                )
            )
            else -> listOf()
        }
    }
    else -> listOf()
}

/**
 * A video exists only for AlreadyPaired on the Next family or Lattissima. Every other status or
 * type yields null, so callers must handle a missing video.
 */
fun PairingStatus.getPairingVideo(machineType: String?): Video? {
    return when (this) {
        PairingStatus.AlreadyPaired -> when (machineType) {
            // Next, Pop and PopPlus share one video, matching the shared tip list in getTipItems.
            MachineType.VertuoNext.type,
            MachineType.VertuoPop.type,
            MachineType.VertuoPopPlus.type -> Video(
                thumbnail = LinkUtils.getThumbnailFromUrl(NEXT_URL),
                url = NEXT_URL
            )
            MachineType.VertuoLattissima.type -> Video(
                thumbnail = LinkUtils.getThumbnailFromUrl(
                    LATTISSIMA_URL
                ),
                url = LATTISSIMA_URL
            )
            else -> null
        }
        else -> null
    }
}

/**
 * The when has no else branch, so a new IoTMachineType value will not compile here until it is
 * mapped. VMiniMachine reuses the same string that getMachineTitleResId gives VertuoUp.
 */
@StringRes
fun IoTMachineType.getGenericMachineTypeNameRes(): Int {
    return when (this) {
        IoTMachineType.VertuoNextMachine -> R.string.machine_kind_vertuo_name
        IoTMachineType.BaristaMachine -> R.string.machine_kind_barista_name
        IoTMachineType.VMiniMachine -> R.string.machine_vertuo_up
    }
}

/**
 * The receiver is nullable. Null and unrecognised type strings both resolve to the generic title,
 * so this never fails.
 */
@StringRes
fun String?.getMachineTitleResId(): Int {
    return when (this) {
        MachineType.VertuoNext.type -> R.string.machine_vertuo_Next
        MachineType.VertuoPop.type -> R.string.machine_vertuo_Pop
        MachineType.VertuoPopPlus.type -> R.string.machine_vertuo_PopPlus
        MachineType.VertuoLattissima.type -> R.string.machine_vertuo_Lattissima
        MachineType.VertuoCreatista.type -> R.string.machine_vertuo_Creatista
        MachineType.Barista.type -> R.string.machine_kind_barista_name
        MachineType.VertuoUp.type -> R.string.machine_vertuo_up
        else -> R.string.machine_vertuo_Generic
    }
}

/**
 * AlreadyPaired gets its own label. Every other status offers try again.
 */
fun PairingStatus.getButtonResId() = when (this) {
    PairingStatus.AlreadyPaired -> R.string.addAppliance_pair_error_alreadyPaired_button
    else -> R.string.common_tryAgain
}
