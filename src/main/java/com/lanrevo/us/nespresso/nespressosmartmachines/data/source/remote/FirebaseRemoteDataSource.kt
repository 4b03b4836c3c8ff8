/*
 * Declares remote-config access: an init step plus two typed flag reads.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote

interface FirebaseRemoteDataSource {
    suspend fun getProactiveRatingRemoteConfig(): String
    suspend fun getUpdateAlert(): Boolean
    suspend fun init()
}
