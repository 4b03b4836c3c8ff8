/*
 * Stages an Initialising session can report, including force-update and error outcomes.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session

enum class InitialisationStage {
    PreAuthentication,
    Benefits,
    Authentication,
    PostAuthentication,
    ForceUpdate,
    Error,
}
