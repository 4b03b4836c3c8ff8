/*
 * Hilt qualifier, kept at runtime, that separates bindings of the same type marked with it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthenticatedInitializers
