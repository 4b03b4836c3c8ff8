/*
 * Holds the media of an IoTRecipe: its primary image reference as optional text.
 */
package com.lanrevo.us.nespresso.iot.model

data class RecipeMedia(
    val primaryImage: String? = null
)
