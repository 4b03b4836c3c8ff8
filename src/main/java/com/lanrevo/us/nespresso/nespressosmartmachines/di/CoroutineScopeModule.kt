/*
 * Hilt module that supplies a qualified coroutine scope and three qualified dispatchers. Each
 * dispatcher maps to a standard coroutines dispatcher, so injectors can have test dispatchers
 * swapped in through these qualifiers.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object CoroutineScopeModule {

    /**
     * Unscoped, so each injection gets a new scope. It has no dispatcher, so coroutines launched
     * in it run on Dispatchers.Default, and the SupervisorJob keeps child failures isolated.
     */
    @ComponentCoroutineScope
    @Provides
    fun providesCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob())
    
    @Provides
    @AppDispatcher.UI
    fun provideMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    @Provides
    @AppDispatcher.IO
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @AppDispatcher.Default
    fun provideDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
