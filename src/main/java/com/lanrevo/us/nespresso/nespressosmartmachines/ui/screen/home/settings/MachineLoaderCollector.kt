/*
 * Folds one loader emission of the user's machines into the settings state, then notifies the view
 * model and hands it the same emission. The machine shown is the one whose id equals
 * selectedMachineId, or the previously stored machine when the data is null or holds no match.
 * Every derived version and connection field comes from that choice, while the loading flag is
 * copied from the emission.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.settings

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SettingsUtils

/**
 * Collects machine status from [LoaderState] and maps it to [SettingsState].
 */
class MachineLoaderCollector(
    private val model: SettingsViewModel,
) {
    suspend operator fun invoke(machineStatus: LoaderState<List<UserMachine>>) {
        val machine =
            machineStatus.data?.find {
                it.id == model.selectedMachineId
            } ?: model.state.machine
        model.updateState(
            model.state.copy(
                machine = machine,
                isLoadMachineLoading = machineStatus.isLoading,
                ioTMachineType = model.ioTMachineTypeProvider.ioTMachineType,
                machineSoftwareVersion = model.resolveMachineSoftwareVersion(machine?.machineStatus ?: model.state.machine?.machineStatus),
                lastConnectedToWifiNetwork =
                    machine?.machinePresence?.LastUpdate?.let {
                        SettingsUtils.formatLastConnectedDate(
                            lastUpdateDate = it,
                            stringProvider = model.stringProvider,
                        )
                    },
                mainMachineSoftwareVersion =
                    SettingsUtils.buildMainVersionString(
                        machineInfo = machine?.machineStatus?.reported?.machineInfo,
                    ),
                connectivityMachineSoftwareVersion =
                    SettingsUtils.buildConnectivityVersionString(
                        machineInfo = machine?.machineStatus?.reported?.machineInfo,
                    ),
            ),
        )
        model.onStateUpdated()
        model.handleLoaderState(machineStatus)
    }
}
