/*
 * Pairs a required code with a tag list that may be null.
 */
package com.lanrevo.nespresso.model.machine

data class MachineCapability(
    val code: String,
    val tags: List<String>?
)
