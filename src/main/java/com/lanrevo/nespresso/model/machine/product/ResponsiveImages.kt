/*
 * Wraps one nullable string named standard; equality and copy cover only that field.
 */
package com.lanrevo.nespresso.model.machine.product

data class ResponsiveImages(
    val standard: String?)
