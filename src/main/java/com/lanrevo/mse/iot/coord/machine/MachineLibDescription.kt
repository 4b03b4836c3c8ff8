/*
 * Interface only; createMachine and deserializeMachine may return null, so callers must handle an
 * input that gives no machine.
 */
package com.lanrevo.mse.iot.coord.machine

import com.lanrevo.mse.iot.coord.coordinator.scan.models.BLEObject
import com.lanrevo.mse.iot.coord.machine.delegates.CoordinatorDelegate
import java.security.NoSuchAlgorithmException

/**
 * A machine library as the coordinator sees it: the service UUIDs it scans for, and the machines
 * it makes from scan results or serialised strings.
 */
interface MachineLibDescription {
    /**
     * params carries the scanned device, its scan record and extras such as the signal strength.
     */
    fun createMachine(params: BLEObject): Machine?

    @Throws(NoSuchAlgorithmException::class)
    fun deserializeMachine(serialized: String): Machine?

    fun getAvailableActions(): List<Action>

    fun getMachineTypeName(): String

    fun getUuids(): List<String>

    fun registerDelegate(delegate: CoordinatorDelegate)
}
