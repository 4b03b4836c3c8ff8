/*
 * Holds the publication date and resource id of an IoTRecipe, both as optional text.
 */
package com.lanrevo.us.nespresso.iot.model

data class Metadata(
    val publicationDate: String? = null,
    val resourceId: String? = null
)
