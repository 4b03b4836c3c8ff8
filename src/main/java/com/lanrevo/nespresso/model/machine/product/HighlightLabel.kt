/*
 * Holds a label's id, text and two colors, and every field defaults to null.
 */
package com.lanrevo.nespresso.model.machine.product

data class HighlightLabel(
    val backgroundColor: String? = null,
    val id: String? = null,
    val text: String? = null,
    val textColor: String? = null)
