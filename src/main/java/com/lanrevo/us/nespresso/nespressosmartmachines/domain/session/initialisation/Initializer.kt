/*
 * A suspending, argument-free step that each initializer class implements by returning a result.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation

/**
 * One step of the session set-up; SessionManagerImpl runs the qualified collections of them.
 */
interface Initializer {
    suspend operator fun invoke(): InitializationResult
}
