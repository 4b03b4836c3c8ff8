/*
 * Runtime-retained qualifier that separates bindings marked with it from unqualified bindings of
 * the same type.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
@Qualifier
annotation class UnauthenticatedInitializers
