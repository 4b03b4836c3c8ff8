/*
 * Describes one tier with its benefit lists, colour, logo and title; only description and nextTier
 * may be null.
 */
package com.lanrevo.nespresso.model.store

data class Tier(
    val aggregatedBenefits: List<String>,
    val benefits: List<String>,
    val color: String,
    val description: String?,
    val id: String,
    val logo: String,
    val nextTier: String?,
    val title: String
)
