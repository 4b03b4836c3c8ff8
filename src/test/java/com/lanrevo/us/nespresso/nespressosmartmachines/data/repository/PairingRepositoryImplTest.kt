/*
 * Runs PairingRepositoryImpl over three fake IoTDataSources, one per machine family, and each logs
 * the method names it receives into its own list in calls. The repository and the select helper
 * share one IoTMachineTypeProviderImpl, so the type set before each call decides which source
 * answers. The tests check that only the selected family's source is called and that an
 * NNThrowable thrown by a source comes back as an ERROR Resource.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.iot.IoTDataSource
import com.lanrevo.us.nespresso.iot.model.NNThrowable
import com.lanrevo.us.nespresso.iot.provider.IoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.data.provider.IoTMachineTypeProviderImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.toIoTMachineType
import com.lanrevo.us.nespresso.nespressosmartmachines.fake
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class PairingRepositoryImplTest {

    private val calls = mapOf(
        IoTMachineType.VertuoNextMachine to mutableListOf<String>(),
        IoTMachineType.VMiniMachine to mutableListOf(),
        IoTMachineType.BaristaMachine to mutableListOf()
    )
    private val failure = NNThrowable(errorType = "NOT_CONNECTED")

    private fun source(type: IoTMachineType): IoTDataSource {
        // getRSSI answers with the length of the name, so the returned value shows which request
        // was served; methods not listed answer null.
        val recorded = fake<IoTDataSource>(calls.getValue(type)) { method, args ->
            when (method) {
                "isMachinePaired" -> true
                "getRSSI" -> (args[0] as String).length
                else -> null
            }
        }
        // the Barista machine answers the pairing check with the data source's error
        return if (type != IoTMachineType.BaristaMachine) recorded else object : IoTDataSource by recorded {
            // Records the call through the fake first, so this family's log matches the others,
            // then throws the shared failure instead of answering.
            override suspend fun isMachinePaired(machineName: String): Boolean? {
                recorded.isMachinePaired(machineName)
                throw failure
            }
        }
    }

    private val typeProvider = IoTMachineTypeProviderImpl()
    private val repository = PairingRepositoryImpl(
        typeProvider,
        source(IoTMachineType.VertuoNextMachine),
        source(IoTMachineType.VMiniMachine),
        source(IoTMachineType.BaristaMachine),
        fake()
    )

    /** What the pairing screens do with a scanned machine name before they call the repository. */
    private fun select(machineName: String) {
        typeProvider.ioTMachineType = machineName.getMachineType().toIoTMachineType()
    }

    @Test
    fun eachScannedMachineNameIsServedByItsFamilysDataSource() = runBlocking {
        for ((name, family) in listOf(
            "Vertuo_CV1_0A1B" to IoTMachineType.VertuoNextMachine,
            "VertuoUp_MC2_77" to IoTMachineType.VMiniMachine,
            "VENUS_MINI" to IoTMachineType.VMiniMachine,
            "Barista_W10_C3" to IoTMachineType.BaristaMachine
        )) {
            select(name)
            calls.values.forEach { it.clear() }
            // For example, Vertuo_CV1_0A1B has 15 characters, so 15 is expected.
            assertEquals(name.length, repository.getRSSI(name))
            // The result is ignored; for the BaristaMachine name the source throws, and the call
            // must still return so the loop can go on.
            repository.isMachinePaired(name)
            // Every other family must have an empty log; on failure the message names the machine
            // and the type.
            calls.forEach { (type, made) ->
                assertEquals("$name on $type", if (type == family) listOf("getRSSI", "isMachinePaired") else emptyList<String>(), made)
            }
        }
    }

    @Test
    fun aDataSourceErrorComesBackAsAnErrorResourceCarryingIt() = runBlocking {
        select("Barista_W10_C3")
        val result = repository.isMachinePaired("Barista_W10_C3")
        assertEquals(Resource.Status.ERROR, result.status)
        assertEquals("NOT_CONNECTED", result.errorBody)
        // The Resource carries the thrown instance itself, not a copy.
        assertSame(failure, result.errorResponse)

        // Selecting another family shows that the provider's type is read again on each call.
        select("Vertuo_CV1_0A1B")
        val paired = repository.isMachinePaired("Vertuo_CV1_0A1B")
        assertTrue(paired.status == Resource.Status.SUCCESS && paired.data == true)
    }
}
