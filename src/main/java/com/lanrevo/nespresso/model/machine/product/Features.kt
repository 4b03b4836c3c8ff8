/*
 * Holds a feature's name, description and unit of measure; each may be null.
 */
package com.lanrevo.nespresso.model.machine.product

data class Features(
    val name: String?,
    val description: String?,
	val unitOfMeasure: String?)
