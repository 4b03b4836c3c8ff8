/*
 * Pairs a label with a hint text; both are nullable and independent.
 */
package com.lanrevo.nespresso.model.cms

data class ImproveService(
    val label: String?,
    val hint: String?
)
