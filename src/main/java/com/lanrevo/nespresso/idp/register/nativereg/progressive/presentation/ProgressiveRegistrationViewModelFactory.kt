/*
 * Creates the progressive registration view model from a configuration plus settings and callbacks
 * that the caller stores beforehand in companion-object fields. The authentication provider calls
 * setFields and the setters before it starts the activity. The activity then builds this factory,
 * whose create method wires a repository over the configured service, a mapper and a validator.
 * Because the stored values live in the companion, every factory instance shares them, and each
 * setter simply replaces the previous value.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanrevo.nespresso.idp.model.auth.ProgRegSettingsResponse
import com.lanrevo.nespresso.idp.model.auth.ProgressiveMembershipSettingsResponse
import com.lanrevo.nespresso.idp.register.nativereg.common.FieldsValidatorImpl
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.ProgRegistrationRepositoryImpl
import com.lanrevo.nespresso.idp.register.nativereg.progressive.domain.mapper.ProgDynamicFieldsMapper
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.idp.util.IdpServiceRegisterFactory

/**
 * Builds the progressive registration's view model. The settings fetched before the screen opens
 * and the caller's callbacks are held here until the view model is cleared.
 */
internal class ProgressiveRegistrationViewModelFactory(
    private val idpConfig: IdpConfiguration,
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked: whatever modelClass is requested, a ProgressiveRegistrationViewModel
     * is returned.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalStateException if setFields has not been called yet, because both field
        // settings are checked for null here. The analytics callback and the link provider may
        // stay null.
        return ProgressiveRegistrationViewModel(
            memberFields = checkNotNull(memberFields),
            progressiveRegTCLinkProvider = tcLinkProvider,
            customerFields = checkNotNull(customerFields),
            repository = ProgRegistrationRepositoryImpl(IdpServiceRegisterFactory.create(idpConfig)),
            fieldsMapper = ProgDynamicFieldsMapper(),
            fieldsValidator = FieldsValidatorImpl(),
            progressiveRegAnalyticsCallback = analyticsCallback,
            isDefaultToPersInfoOnlyInProgressiveProfiling = idpConfig.isDefaultToPersInfoOnlyInProgrProfiling,
        ) as T
    }

    companion object {
        /**
         * Companion state shared by every factory instance. It is written by the setters below and
         * read on each create call.
         */
        private var analyticsCallback: ProgressiveRegAnalyticsCallback? = null
        private var tcLinkProvider: ProgressiveRegTCLinkProvider? = null
        private var memberFields: ProgressiveMembershipSettingsResponse? = null
        private var customerFields: ProgRegSettingsResponse? = null

        fun setAnalyticsCallback(callback: ProgressiveRegAnalyticsCallback?) {
            analyticsCallback = callback
        }

        fun setTCLinkProvider(provider: ProgressiveRegTCLinkProvider?) {
            tcLinkProvider = provider
        }

        /**
         * Both settings are replaced in one call, so the member fields and customer fields always
         * come from the same fetch.
         */
        fun setFields(member: ProgressiveMembershipSettingsResponse, customer: ProgRegSettingsResponse) {
            memberFields = member
            customerFields = customer
        }
    }
}
