/*
 * Three singleton states, idle, success and error; a when over them needs no else.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

sealed class CoffeeVolumeClickState {
    data object Idle : CoffeeVolumeClickState()
    data object Success : CoffeeVolumeClickState()
    data object Error : CoffeeVolumeClickState()
}
