/*
 * Groups product strings under a relation type, and either one may be null.
 */
package com.lanrevo.nespresso.model.machine

data class RelatedProducts(
    val relationType: String?,
    val products: ArrayList<String>?
)
