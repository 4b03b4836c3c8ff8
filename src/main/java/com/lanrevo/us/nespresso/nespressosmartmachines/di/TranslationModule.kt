/*
 * Supplies the translation service and the remote translation data source that wraps it, both as
 * application-wide singletons.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import com.lanrevo.nespresso.core.translation.TranslationService
import com.lanrevo.nespresso.core.translation.TranslationServiceImpl
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.TranslationDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.TranslationDataSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object TranslationModule {

    @Provides
    @Singleton
    fun provideTranslationDataSource(translationService: TranslationService): TranslationDataSource {
        // Dagger fills translationService from provideTranslationService below, so the data source
        // wraps that same instance.
        return TranslationDataSourceImpl(translationService = translationService)
    }

    @Provides
    @Singleton
    fun provideTranslationService(): TranslationService {
        // TranslationServiceImpl is referenced, not constructed, so it is a Kotlin object and the
        // same instance comes back even without @Singleton.
        return TranslationServiceImpl
    }
}
