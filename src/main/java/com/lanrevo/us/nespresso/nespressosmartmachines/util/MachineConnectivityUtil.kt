/*
 * Derives one connectivity state for a possibly null user machine from its pairing flag, MAC
 * address, reported status and presence data. The checks run in a fixed order: an unpaired machine
 * or one with no MAC address is NOT_PAIRED before presence is read. The presence timestamp matters
 * only for a machine that is offline and reporting stand-by or low power.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.MachineStatus
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toMachineStatus

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

val UserMachine?.machineConnectivity get(): MachineConnectivity {
    val status = this?.machineStatus?.reported?.machineStatus?.toMachineStatus()
    val isConnected: Boolean = this?.machinePresence?.Connected ?: false
    val lastUpdate = this?.machinePresence?.LastUpdate
    val isPaired = this?.isMachinePaired == true
    val isMacAddressNullOrEmpty = this?.macAddress.isNullOrEmpty()
    // Low power is treated like stand-by, so both statuses take the same branches below.
    val isStandBy = status == MachineStatus.STAND_BY || status == MachineStatus.LOW_POWER

    return when {
        !isPaired -> MachineConnectivity.NOT_PAIRED
        isMacAddressNullOrEmpty -> MachineConnectivity.NOT_PAIRED
        isConnected -> if (isStandBy) MachineConnectivity.STAND_BY else MachineConnectivity.CONNECTED
        !isStandBy -> MachineConnectivity.NOT_CONNECTED
        // The timestamp is parsed as UTC and the elapsed time is cut down to whole minutes. For
        // example, 90000 ms ago gives 1 and STAND_BY, while 120000 ms ago gives 2 and
        // NOT_CONNECTED. A string that does not fit the pattern falls into the catch and gives
        // NOT_CONNECTED.
        lastUpdate != null -> try {
            val milliseconds: Long =
                LocalDateTime.parse(lastUpdate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"))
                    .atZone(ZoneOffset.UTC).toInstant().toEpochMilli()
            val timeDiff = (System.currentTimeMillis() - milliseconds) / (60 * 1000)
            if (timeDiff < 2) MachineConnectivity.STAND_BY else MachineConnectivity.NOT_CONNECTED
        } catch (e: Exception) {
            MachineConnectivity.NOT_CONNECTED
        }
        else -> MachineConnectivity.NOT_CONNECTED
    }
}
