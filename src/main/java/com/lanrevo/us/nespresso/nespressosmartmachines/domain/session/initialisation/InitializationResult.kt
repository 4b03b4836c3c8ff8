/*
 * Two outcomes of an initializer step; Failure carries the error that stopped it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation

/**
 * Anything but Success stops the session at the Error stage.
 */
sealed interface InitializationResult {
    /**
     * value tells whether the step found what it needed already there (true) or had to start it
     * (false).
     */
    data class Success(val value: Boolean) : InitializationResult

    /**
     * Holds the cause as given; OneTrustInitializer passes the init error through unchanged.
     */
    data class Failure(val error: Throwable) : InitializationResult
}
