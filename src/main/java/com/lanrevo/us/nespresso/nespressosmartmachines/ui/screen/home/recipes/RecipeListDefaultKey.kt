/*
 * Key function that always returns null, ignoring the item passed in.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

object RecipeListDefaultKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
