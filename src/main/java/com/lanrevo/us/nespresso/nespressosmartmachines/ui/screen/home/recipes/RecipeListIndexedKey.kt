/*
 * Maps an index to a key by calling function on list[index]; an index outside list throws.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

class RecipeListIndexedKey(
    private val function: Function1<Any?, Any?>,
    private val list: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = function(list[index])
}
