/*
 * Holds a technology's code and name, plus two optional image URLs that default to null.
 */
package com.lanrevo.nespresso.model.store

data class StoreTechnology(
    val code: String,
    val name: String,
    val imageUrl: String? = null,
    val wheelIconUrl: String? = null
)
