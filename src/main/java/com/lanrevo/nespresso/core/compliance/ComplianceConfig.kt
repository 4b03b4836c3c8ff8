/*
 * Settings ComplianceFactory uses to start OneTrust; the domain id comes from a function called on
 * each start.
 */
package com.lanrevo.nespresso.core.compliance

data class ComplianceConfig(
    val location: String,
    val language: String,
    val oneTrustDomainUrl: String,
    val oneTrustUiStylingParams: String,
    val oneTrustDomainId: () -> String
)
