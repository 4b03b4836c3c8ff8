/*
 * Packaging entry holding a name, type, integer value, two product string lists and a per-product
 * flag.
 */
package com.lanrevo.nespresso.model.store

data class StorePackaging(
    val name: String,
    val type: String,
    val value: Int,
    val products: List<String>,
    val applyPerProduct: Boolean,
    val productWhitelist: List<String>
)
