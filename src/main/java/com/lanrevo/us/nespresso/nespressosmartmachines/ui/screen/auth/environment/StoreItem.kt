/*
 * Wraps a Store with a mutable selection flag, and data-class equality compares both.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.store.Store

data class StoreItem(
    val store: Store,
    var isSelected: Boolean = false
)
