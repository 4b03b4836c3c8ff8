/*
 * Persists the two account timestamps in the secure data store, one key each. The store holds
 * primitive longs, so null is written as the sentinel -1 and read back as null. A property
 * therefore reads null until it is first set.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent

import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentAccountDataSourceImpl @Inject constructor(private val secureDataSource: NNSecureDataStore) :
    PersistentAccountDataSource {

    override var bruteForcePenaltyEndDateTime: Long?
        get() {
            val bruteForceTime = secureDataSource.getLong(BRUTE_FORCE_TIMESTAMP, -1L)
            // A stored -1, whether written for null or never written, reads as null, so -1 itself
            // cannot be kept as a real timestamp.
            return if (bruteForceTime == -1L) null else bruteForceTime
        }
        set(bruteForceTimestamp) {
            // Setting null overwrites the key with -1 rather than removing it, and the getter then
            // reports null again.
            val bruteForceTime = bruteForceTimestamp ?: -1L
            secureDataSource.saveLong(BRUTE_FORCE_TIMESTAMP, bruteForceTime)
        }

    override var pendingEmailValidationTime: Long?
        get() {
            val emailValiadtionTime =
                secureDataSource.getLong(PENDING_EMAIL_VALIDATION_TIMESTAMP, -1L)
            return if (emailValiadtionTime == -1L) null else emailValiadtionTime
        }
        set(pendingEmailTimestamp) {
            val emailValidationTime = pendingEmailTimestamp ?: -1L
            secureDataSource.saveLong(PENDING_EMAIL_VALIDATION_TIMESTAMP, emailValidationTime)
        }

    companion object {
        private const val BRUTE_FORCE_TIMESTAMP = "BRUTE_FORCE_TIMESTAMP"
        private const val PENDING_EMAIL_VALIDATION_TIMESTAMP =
            "PENDING_EMAIL_VALIDATION_TIMESTAMP"
    }
}
