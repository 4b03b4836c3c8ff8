/*
 * Keeps the started ComplianceService in a field. init builds a config from the saved location and
 * language plus the injected URL, styling and domain id, then suspends until the factory's
 * callback reports the start result. Every other call delegates to that field and answers false,
 * or does nothing, while the field is null.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.onetrust

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.lanrevo.nespresso.core.compliance.ComplianceConfig
import com.lanrevo.nespresso.core.compliance.ComplianceFactory
import com.lanrevo.nespresso.core.compliance.ComplianceService
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.di.OneTrustModule
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Builds the ComplianceService with ComplianceFactory from OneTrustModule's values; each init
 * starts the SDK again with the environment saved at that moment.
 */
class OneTrustDataSourceImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val complianceFactory: ComplianceFactory,
    private val environmentDataSource: PersistentEnvironmentDataSource,
    @Named(OneTrustModule.ONE_TRUST_STYLING) private val styling: String,
    @Named(OneTrustModule.ONE_TRUST_DOMAIN_URL) private val domainUrl: String,
    @Named(OneTrustModule.ONE_TRUST_DOMAIN_ID) private val domainId: () -> String,
) : OneTrustDataSource {

    private var service: ComplianceService? = null

    override suspend fun init(): Result<Unit> {
        // Read at call time, so a changed location or language takes effect on the next init.
        val (location, language) = environmentDataSource.userLocationAndLanguage
        // domainId is passed as the function itself, not as its current value.
        val config = ComplianceConfig(location, language, domainUrl, styling, domainId)
        // The isActive check keeps a cancelled coroutine from being resumed, and keeps a callback
        // that fires twice from resuming twice, which would throw.
        return suspendCancellableCoroutine { continuation ->
            val started = complianceFactory.new(context, config) { result ->
                if (continuation.isActive) continuation.resume(result)
            }
            // Stored before the result arrives, so the field holds this service even when its
            // start fails, and each init replaces the previous one.
            service = started
        }
    }

    override fun shouldShowBanner(): Boolean = service?.shouldShowBanner() ?: false

    /**
     * Without a service the call returns at once and shows nothing.
     */
    override suspend fun showBannerUi(activity: AppCompatActivity) {
        service?.showBannerUi(activity)
    }

    override suspend fun showPreferenceCenterUi(activity: AppCompatActivity) {
        service?.showPreferenceCenterUi(activity)
    }

    override fun isPerformanceConsentEnabled(): Boolean = service?.isPerformanceConsentEnabled() ?: false

    override fun isTargetingConsentEnabled(): Boolean = service?.isTargetingConsentEnabled() ?: false
}
