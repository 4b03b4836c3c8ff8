/*
 * Holds three nullable product page URL strings: opr, desktop and mobile.
 */
package com.lanrevo.nespresso.model.product.details

data class PdpURLs(
    val opr: String?,
    val desktop: String?,
    val mobile: String?
)
