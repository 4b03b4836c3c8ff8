/*
 * Pairs a mock boolean with a mutable selection flag, default unselected.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

data class MockItem(
    val mock: Boolean,
    var isSelected: Boolean = false
)
