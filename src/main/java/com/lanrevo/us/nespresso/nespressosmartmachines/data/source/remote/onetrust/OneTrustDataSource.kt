/*
 * Adds an explicit, suspending start step to ComplianceService; the consent calls inherited from
 * that interface depend on init having run.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.onetrust

import com.lanrevo.nespresso.core.compliance.ComplianceService

/**
 * The consent service of the core library, started for the app's current location and language.
 * Until init has succeeded no banner is due and no consent is given.
 */
interface OneTrustDataSource : ComplianceService {
    suspend fun init(): Result<Unit>
}
