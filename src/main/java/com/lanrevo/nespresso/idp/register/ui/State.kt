/*
 * Immutable UI state that callers replace with copies rather than mutate.
 */
package com.lanrevo.nespresso.idp.register.ui

data class State(
    val requestToGoBack: Boolean = false
)
