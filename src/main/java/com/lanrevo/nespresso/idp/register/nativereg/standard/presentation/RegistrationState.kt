/*
 * Holds what the registration screen shows, as one immutable snapshot.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation

import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldState

/**
 * A null errors list, which is the default, means there are no errors to show.
 */
data class RegistrationState(
        val isLoading: Boolean = false,
        val errors: List<String>? = null,
        val customerFields: List<DynamicFieldState<out Any?>> = listOf()
    )
