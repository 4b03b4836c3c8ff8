/*
 * Tracks, per app version, the first and last open time, the number of opens and the completed
 * core flows in the persistent data source, and turns them into a RatingPopupState. The state is
 * kept both on disk and in a StateFlow. onAppOpened and onCoreFlowCompleted recompute the state. A
 * core flow counts only when startCoreFlow was called before it and no error came in between.
 * markPopupShown pins SHOWN, and later recomputes keep SHOWN as it is.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.repository

import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.ProactiveRatingRemoteConfig
import com.lanrevo.us.nespresso.nespressosmartmachines.data.models.asset.RatingPopupState
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentEnvironmentDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.local.persistent.PersistentProactiveRatingDataSource
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.clock.Clock
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.AssetRepository
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.repository.ProactiveRatingRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The rating popup becomes due (SHOULD_SHOW) once, per app version, the app has been in use for
 * ratingDaysNeededCondition days, opened on average at least ratingAvgUsageThreshold times a day
 * over that time, and the core flow has succeeded ratingNumberOfCoreFlow times. Once shown it stays
 * SHOWN until the app version changes. With mock data on, the mock thresholds apply.
 */
class ProactiveRatingRepositoryImpl @Inject constructor(
    private val dataSource: PersistentProactiveRatingDataSource,
    private val assetRepository: AssetRepository,
    private val environmentDataSource: PersistentEnvironmentDataSource,
    private val clock: Clock
) : ProactiveRatingRepository {

    /**
     * Seeded from the stored state, so collectors see the persisted value before any recompute
     * runs.
     */
    private val mutableRatingState = MutableStateFlow(dataSource.ratingState)
    override val ratingState: StateFlow<RatingPopupState> = mutableRatingState

    /**
     * Held in memory only, so a core flow started before the process ended is not counted after a
     * restart.
     */
    private var coreFlowStarted = false

    override suspend fun onAppOpened() {
        val versionName = environmentDataSource.versionNameAndOsVersion.first
        // resetAll runs before this open's timestamps and counter are saved, so this open is the
        // first one counted for the new version.
        if (dataSource.savedVersionName != versionName) {
            dataSource.resetAll()
            dataSource.saveVersionName(versionName)
        }
        val now = clock.now()
        // Only the first open sets the first timestamp, while the last timestamp moves on every
        // open, so their difference is the span of use.
        dataSource.saveFirstAccessTimestampIfNeeded(now)
        dataSource.updateLastAccessTimestamp(now)
        dataSource.incrementSessionCounter()
        updateRatingState()
    }

    override suspend fun startCoreFlow() {
        coreFlowStarted = true
    }

    override suspend fun onCoreFlowCompleted() {
        // A completion with no matching start, or a second completion, is ignored; clearing the
        // flag makes each start count at most once.
        if (!coreFlowStarted) return
        coreFlowStarted = false
        dataSource.incrementSuccessfulCoreFlowCounter()
        updateRatingState()
    }

    override suspend fun onCoreFlowError() {
        // An error drops the pending start, so a completion that follows without a new start is
        // not counted.
        coreFlowStarted = false
    }

    override suspend fun markPopupShown() {
        setState(RatingPopupState.SHOWN)
    }

    /**
     * Reads the stored value rather than the flow; the two agree because setState always writes
     * both.
     */
    override suspend fun getRatingState(): RatingPopupState = dataSource.ratingState

    private suspend fun updateRatingState() {
        // Once SHOWN, the thresholds are not read again and the stored state is not rewritten.
        if (dataSource.ratingState == RatingPopupState.SHOWN) {
            mutableRatingState.value = RatingPopupState.SHOWN
            return
        }
        val config = if (environmentDataSource.initialMockData) {
            ProactiveRatingRemoteConfig.mock
        } else {
            assetRepository.getProactiveRatingRemoteConfig()
        }
        val default = ProactiveRatingRemoteConfig.default
        val first = dataSource.firstAccessTimestamp
        val last = dataSource.lastAccessTimestamp
        // Example: a first and last open 36 hours apart give 1.5 days; with either timestamp
        // missing the span is 0.
        val days = if (first != null && last != null) (last - first).toDouble() / DAY_MILLIS else 0.0
        // Spans under one day divide by 1, so 3 opens in half a day average 3, not 6; 9 opens over
        // 1.5 days average 6.
        val averageUsage = dataSource.sessionCounter / maxOf(days, 1.0)
        // Each null remote value falls back to the default config's value, which must be non-null
        // or the !! throws. All three conditions must hold for SHOULD_SHOW.
        val eligible =
            days >= (config.ratingDaysNeededCondition ?: default.ratingDaysNeededCondition!!) &&
                averageUsage >= (config.ratingAvgUsageThreshold ?: default.ratingAvgUsageThreshold!!) &&
                dataSource.successfulCoreFlowCounter >= (config.ratingNumberOfCoreFlow ?: default.ratingNumberOfCoreFlow!!)
        setState(if (eligible) RatingPopupState.SHOULD_SHOW else RatingPopupState.NOT_ELIGIBLE)
    }

    private fun setState(state: RatingPopupState) {
        dataSource.saveRatingState(state)
        mutableRatingState.value = state
    }

    private companion object {
        /**
         * Milliseconds in a day as a Double, so the span division keeps its fraction.
         */
        const val DAY_MILLIS = 24 * 60 * 60 * 1000.0
    }
}
