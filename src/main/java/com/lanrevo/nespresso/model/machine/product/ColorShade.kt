/*
 * Holds a color shade's name and CSS code; either may be null.
 */
package com.lanrevo.nespresso.model.machine.product

data class ColorShade(
    val name: String?,
    val cssCode: String?)
