/*
 * Supplies the values the OneTrust consent library is set up with: a factory, a styling JSON read
 * from app assets, a fixed CDN host, and a domain id that depends on the stored region and server
 * environment.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.di

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.lanrevo.nespresso.core.compliance.ComplianceFactory
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.environment.ServerEnvironment
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object OneTrustModule {

    const val ONE_TRUST_STYLING = "OneTrustStyling"
    const val ONE_TRUST_DOMAIN_ID = "OneTrustDomainId"
    const val ONE_TRUST_DOMAIN_URL = "OneTrustDomainUrl"

    @Provides
    @Singleton
    fun provideComplianceFactory() = ComplianceFactory()

    /**
     * The binding is a singleton, so the whole asset is read only once. A missing asset throws
     * when the value is first requested, and use closes the reader either way.
     */
    @Provides
    @Singleton
    @Named(ONE_TRUST_STYLING)
    fun provideOneTrustStyling(@ApplicationContext context: Context): String =
        context.assets.open("onetrust_ux.json").bufferedReader()
            .use { it.readText() }

    @Provides
    @Singleton
    @Named(ONE_TRUST_DOMAIN_URL)
    fun provideOneTrustDomainUrl(): String = "cdn.cookielaw.org"

    /**
     * The provider is unscoped and returns a function, so the id is rebuilt from environmentData
     * on each call instead of being fixed at injection time.
     */
    @Provides
    @Named(ONE_TRUST_DOMAIN_ID)
    fun provideOneTrustDomainId(
        environmentDataSource: PersistentEnvironmentDataSource
    ): () -> String = {
        buildDomainId(environmentDataSource)
    }

    @VisibleForTesting
    fun buildDomainId(source: PersistentEnvironmentDataSource): String {
        // The stored location is lowercased before comparing, so "US" and "Us" both count as the
        // US config.
        val isUSConfig = source.environmentData.location.lowercase() == "us"
        // Any environment other than PRODUCTION counts as staging.
        val isStagingEnv = source.environmentData.serverEnvironment != ServerEnvironment.PRODUCTION

        val baseUrl = if (isUSConfig) {
            "<ONETRUST_DOMAIN_ID_US>"
        } else {
            "<ONETRUST_DOMAIN_ID_DEFAULT>"
        }

        val suffix = if (isStagingEnv) {
            "-test"
        } else {
            null
        }

        // A null suffix becomes empty, so US production yields the US id alone, and US staging
        // yields the US id followed by -test.
        return "$baseUrl${suffix ?: ""}"
    }
}
