/*
 * Session states, each carrying its SessionConfiguration; Initialising also records the current
 * InitialisationStage.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

/**
 * Open so subclasses redeclare config in their constructors, making it part of each data class's
 * equals and copy.
 */
sealed class SessionState(open val config: SessionConfiguration) {
    data class Uninitialized(override val config: SessionConfiguration) : SessionState(config)
    data class Initialising(override val config: SessionConfiguration, val stage: InitialisationStage) :
        SessionState(config)
    data class Initialized(override val config: SessionConfiguration) : SessionState(config)
}
