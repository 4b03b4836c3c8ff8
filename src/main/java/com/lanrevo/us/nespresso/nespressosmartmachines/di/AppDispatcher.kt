/*
 * Three runtime-retained qualifier annotations that tell apart injected dispatchers of the same
 * type. Each injection point picks one by annotating with AppDispatcher.UI, IO or Default.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Qualifiers of the dispatchers that CoroutineScopeModule provides.
 */
object AppDispatcher {

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class UI

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class IO

    @Qualifier
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Default
}
