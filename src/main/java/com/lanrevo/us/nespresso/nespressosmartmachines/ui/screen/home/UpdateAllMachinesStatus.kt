/*
 * Refreshes each machine's status one after another through the view model's use case, skipping
 * machines without an id.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine

suspend fun updateAllMachinesStatus(machines: List<UserMachine>, model: HomeViewModel) {
    machines.forEach {
        it.id?.let { id -> model.refreshMachineStatusUseCase.execute(id) }
    }
}
