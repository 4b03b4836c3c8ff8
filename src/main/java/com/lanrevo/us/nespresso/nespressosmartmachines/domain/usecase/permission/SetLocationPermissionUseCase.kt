/*
 * Records the location permission through the injected permission repository; execute takes no
 * arguments and returns whatever the repository call returns.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.permission

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PermissionRepository

import javax.inject.Inject

class SetLocationPermissionUseCase @Inject constructor(
    private val permissionRepository: PermissionRepository
) {

    fun execute() = permissionRepository.setLocationPermission()
}
