/*
 * Adapts an item-based grid span function to the index-based form, passing the scope through
 * unchanged and looking the item up in list; an index outside list throws.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class AvailableRecipesIndexedSpan(
    private val function: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>,
    private val list: List<Any?>
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return function(scope, list[index])
    }
}
