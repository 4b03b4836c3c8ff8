/*
 * Pairs a slide URL with its alt text; either may be null.
 */
package com.lanrevo.nespresso.model.machine.product

data class Slides(
    val url: String?,
    val altText: String?)
