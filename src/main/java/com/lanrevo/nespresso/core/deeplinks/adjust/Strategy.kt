/*
 * An open class that pairs a domain list with two flags, plus seven ready-made instances declared
 * as data objects.
 */
package com.lanrevo.nespresso.core.deeplinks.adjust

/**
 * Strategy does not override equals, so a Strategy built with the same values never equals one of
 * the objects below.
 */
open class Strategy(
    val domains: List<String>,
    val useSubdomains: Boolean,
    val isDataResidency: Boolean
) {
    /**
     * Only this object and UrlStrategyCn list two domains, so code reading domains must not assume
     * a single entry.
     */
    data object UrlStrategyChina : Strategy(
        domains = listOf("adjust.world", "adjust.com"),
        useSubdomains = true,
        isDataResidency = false
    )
    data object UrlStrategyCn : Strategy(
        domains = listOf("adjust.cn", "adjust.com"),
        useSubdomains = true,
        isDataResidency = false
    )
    data object UrlStrategyIn : Strategy(
        domains = listOf("adjust.net.in"),
        useSubdomains = true,
        isDataResidency = false
    )
    data object UrlStrategyOnly : Strategy(
        domains = listOf("adjust.cn"),
        useSubdomains = true,
        isDataResidency = false
    )
    /**
     * Only the three DataResidency objects set isDataResidency to true; all seven objects set
     * useSubdomains to true.
     */
    data object DataResidencyEu : Strategy(
        domains = listOf("eu.adjust.com"),
        useSubdomains = true,
        isDataResidency = true
    )
    data object DataResidencyTr : Strategy(
        domains = listOf("tr.adjust.com"),
        useSubdomains = true,
        isDataResidency = true
    )
    data object DataResidencyUs : Strategy(
        domains = listOf("us.adjust.com"),
        useSubdomains = true,
        isDataResidency = true
    )
}
