/*
 * Immutable pair of non-null strings for an icon and a logo.
 */
package com.lanrevo.nespresso.model.store

data class Medias(
    val icon: String,
    val logo: String
)
