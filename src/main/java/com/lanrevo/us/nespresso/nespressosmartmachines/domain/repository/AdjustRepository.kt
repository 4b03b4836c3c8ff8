package com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository

/**
 * Receives deeplinks to be handed to the attribution handler.
 */
interface AdjustRepository {

    /**
     * @param deeplink - deeplink to process
     */
    fun processDeeplink(deeplink: String)

}
