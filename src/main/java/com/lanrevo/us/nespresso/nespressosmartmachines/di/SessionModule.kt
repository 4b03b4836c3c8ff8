/*
 * Hilt module that supplies the session manager, the analytics session manager and the session
 * navigator as single app-wide instances, each interface mapped to its Impl class.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.AnalyticsSessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.AnalyticsSessionManagerImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManager
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.SessionManagerImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.SessionNavigator
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.SessionNavigatorImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class SessionModule {

    @Binds
    @Singleton
    abstract fun bindSessionManager(
        sessionManagerImpl: SessionManagerImpl
    ): SessionManager

    @Binds
    @Singleton
    abstract fun bindAnalyticsSessionManager(
        analyticsSessionManagerImpl: AnalyticsSessionManagerImpl
    ): AnalyticsSessionManager

    /**
     * Dagger uses only the parameter type, so SessionNavigatorImpl is built here, and one instance
     * serves every SessionNavigator consumer.
     */
    @Binds
    @Singleton
    abstract fun bindSessionNavigator(
        sessionManagerImpl: SessionNavigatorImpl,
    ): SessionNavigator
}
