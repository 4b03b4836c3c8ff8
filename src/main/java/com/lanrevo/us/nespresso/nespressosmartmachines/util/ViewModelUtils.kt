/*
 * Runs block in viewModelScope after waiting delayMillis, 100 ms by default. The caller returns at
 * once, and the wait is cancelled along with the scope.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun ViewModel.launchWithDelay(delayMillis: Long = 100L , block: suspend () -> Unit) {
    viewModelScope.launch {
        delay(delayMillis)
        block()
    }
}
