/*
 * Holds an ingredient entry's type, text and food fact; each may be null.
 */
package com.lanrevo.nespresso.model.machine.product

data class Ingredients(
    val type: String?,
    val text: String?,
    val foodFact: String?)
