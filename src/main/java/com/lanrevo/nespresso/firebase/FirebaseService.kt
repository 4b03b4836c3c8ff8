package com.lanrevo.nespresso.firebase

/**
 * Interface to receive callbacks with FCM.
 */
interface FirebaseService {

    /**
     * Method to call Firebase Cloud Messenger and fetch the token reference.
     */
    fun fetchToken(onSuccess: (String) -> Unit, onError: (Exception) -> Unit)

    /**
     * Method to call Firebase Cloud Messenger and delete the token reference.
     */
    fun deleteToken(onSuccess: () -> Unit, onError: (Exception) -> Unit)
}
