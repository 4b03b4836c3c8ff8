/*
 * Each nested class wraps one repository's reset behind the same invoke, so a caller can hold them
 * as a list of Cleaner and call each in turn. Being sealed, every cleaner is declared in this
 * file, and a new store of user state needs a new class here. The order in which cleaners run is
 * set by the caller, not here.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.cleanup

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.CachedMachineRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.FirebaseRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.NotificationRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.PairingRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.UserDataRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.resources.CachedRecipeRepository
import javax.inject.Inject

/**
 * Drops what one part of the app holds for the signed-in user; SessionManagerImpl runs all of them
 * on logout.
 */
sealed interface Cleaner {
    /**
     * Takes no arguments and returns nothing, so a cleaner cannot report failure; an exception
     * thrown by a repository reaches the caller.
     */
    operator fun invoke()

    class UserDataCleaner @Inject constructor(private val repository: UserDataRepository) : Cleaner {
        override fun invoke() = repository.cleanup()
    }

    class FirebaseAnalyticsUserPropertiesCleaner @Inject constructor(
        private val repository: FirebaseRepository
    ) : Cleaner {
        /**
         * Only the analytics user properties are cleared; the default event parameters set at
         * session start are not touched here.
         */
        override fun invoke() = repository.clearUserProperties()
    }

    class CachedMachineRepositoryCleaner @Inject constructor(
        private val repository: CachedMachineRepository
    ) : Cleaner {
        override fun invoke() = repository.cleanup()
    }

    class CachedRecipeRepositoryCleaner @Inject constructor(
        private val repository: CachedRecipeRepository
    ) : Cleaner {
        override fun invoke() = repository.cleanup()
    }

    class NotificationRepositoryCleaner @Inject constructor(
        private val repository: NotificationRepository
    ) : Cleaner {
        override fun invoke() = repository.cleanup()
    }

    class PairingRepositoryCleaner @Inject constructor(private val repository: PairingRepository) : Cleaner {
        override fun invoke() = repository.cleanup()
    }
}
