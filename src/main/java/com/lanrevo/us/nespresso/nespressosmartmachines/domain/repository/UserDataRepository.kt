/*
 * Loads the User through the shared DataLoader contract and adds two suspending calls that return
 * personal info wrapped in LoaderState.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

import com.lanrevo.nespresso.model.user.PersonalInfoResponse
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.User
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.DataLoader
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.loader.LoaderState

interface UserDataRepository : DataLoader<User> {

    /**
     * The answer comes back as a LoaderState, so check its error field as well as its data.
     */
    suspend fun updatePersonalInfo(language: String): LoaderState<PersonalInfoResponse>

    suspend fun getFreshPersonalInfo(): LoaderState<PersonalInfoResponse>
}
