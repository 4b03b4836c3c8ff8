/*
 * The only initializer shown that can return Failure: a failed consent start becomes Failure with
 * the same error, which stops the session.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.session.initialisation

import com.lanrevo.us.nespresso.nespressosmartmachines.data.source.remote.onetrust.OneTrustDataSource
import javax.inject.Inject

/**
 * Starts the consent SDK for the current location and language.
 */
class OneTrustInitializer @Inject constructor(
    private val oneTrustDataSource: OneTrustDataSource
) : Initializer {
    override suspend fun invoke(): InitializationResult =
        oneTrustDataSource.init().fold(
            onSuccess = { InitializationResult.Success(true) },
            onFailure = { InitializationResult.Failure(it) }
        )
}
