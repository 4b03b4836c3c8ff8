/*
 * Runtime qualifier that separates the CoroutineScope from CoroutineScopeModule, injected by
 * providePushManager, from AppModule's unqualified scope.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ComponentCoroutineScope
