/*
 * Both fields default to null, so Metadata() builds an instance with neither set.
 */
package com.lanrevo.nespresso.model.recipes

data class Metadata(
    val publicationDate: String? = null,
    val resourceId: String? = null
)
