/*
 * Returns the location permission count by forwarding execute straight to the injected permission
 * repository, adding no logic or state of its own.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.permission

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PermissionRepository

import javax.inject.Inject

class GetLocationPermissionCountUseCase @Inject constructor(
    private val permissionRepository: PermissionRepository
) {

    fun execute() = permissionRepository.getLocationPermissionCount()

}
