/*
 * Helpers for recipe text and id lists. Text helpers turn escaped line-break markers into HTML
 * breaks before parsing, and capitalize words. List helpers keep one copy of an id at the end of a
 * list, and fill placeholder ids from a fixed table by position.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

object RecipeUtils {

    fun String.replaceNewlinesWithBreaks(): String {
        // The pattern is a backslash followed by n, not a newline character, so real line breaks
        // pass through unchanged.
        return replace("\\n", "<br>")
    }

    /**
     * remove drops only the first match, so an earlier duplicate would remain; ["a","b"] with "a"
     * becomes ["b","a"].
     */
    fun MutableList<String>.addOrMoveIdDeleted(recipeId: String){
        if(contains(recipeId)){
            remove(recipeId)
        }
        add(recipeId)
    }

    /**
     * Indexes outside 1..13, including 0 and negatives, return the placeholder, so list positions
     * from 13 on keep it.
     */
    fun getDefaultRecipeId(index: Int): String {
        return when (index) {
            1 -> "91d42d6c-71eb-11e7-8cf7-a6006ad3dba0"
            2 -> "91d436d6-71eb-11e7-8cf7-a6006ad3dba0"
            3 -> "91d43bcc-71eb-11e7-8cf7-a6006ad3dba0"
            4 -> "91d438e8-71eb-11e7-8cf7-a6006ad3dba0"
            5 -> "91d43f28-71eb-11e7-8cf7-a6006ad3dba0"
            6 -> "91d432f8-71eb-11e7-8cf7-a6006ad3dba0"
            7 -> "91d44c7a-71eb-11e7-8cf7-a6006ad3dba0"
            8 -> "91d4510c-71eb-11e7-8cf7-a6006ad3dba0"
            9 -> "91d46570-71eb-11e7-8cf7-a6006ad3dba0"
            10 -> "91d46368-71eb-11e7-8cf7-a6006ad3dba0"
            11 -> "91d44a9a-71eb-11e7-8cf7-a6006ad3dba0"
            12 -> "91d44676-71eb-11e7-8cf7-a6006ad3dba0"
            13 -> "91d44432-71eb-11e7-8cf7-a6006ad3dba0"
            else -> "00000000-0000-0000-0000-000000000000"
        }
    }

    fun List<String>.mapToDefaultRecipes(): List<String> {
        // The index is zero-based and the table one-based, so a placeholder at position 0 gets the
        // id for 1, and position 12 gets the id for 13.
        return mapIndexed { index, id ->
            if (id == "00000000-0000-0000-0000-000000000000") {
                getDefaultRecipeId(index + 1)
            } else id
        }
    }

    fun String.toCapitalized(): String {
        // Everything is lowercased first, so "ESPRESSO Lungo" becomes "Espresso lungo".
        return lowercase().replaceFirstChar {
            it.uppercase()
        }
    }

    fun String.toHtmlAnnotatedString(): AnnotatedString {
        // Breaks are inserted before parsing so that the markers show as line breaks in the styled
        // text.
        return AnnotatedString.fromHtml(replaceNewlinesWithBreaks())
    }
}
