/*
 * Holds a recipe's image reference; primaryImage stays null when none is given.
 */
package com.lanrevo.nespresso.model.recipes

data class RecipeMedia (
    val primaryImage: String? = null
    )
