/*
 * Holds nullable consent group lists for three checkout and registration flows.
 */
package com.lanrevo.nespresso.model.cms

data class ConsentFlows (
    val mobile_checkout: List<ConsentGroup>?,
    val standard_checkout: List<ConsentGroup>?,
    val mobile_registration: List<ConsentGroup>?
)
