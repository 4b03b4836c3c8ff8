/*
 * Lets ViewModelProvider build the registration view model. Each call to create builds a register
 * service from the held configuration, along with a new mapper and validator.
 */
package com.lanrevo.nespresso.idp.register.nativereg.standard.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanrevo.nespresso.idp.register.nativereg.common.FieldsValidatorImpl
import com.lanrevo.nespresso.idp.register.nativereg.standard.presentation.fields.DynamicFieldsMapper
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.idp.util.IdpServiceRegisterFactory

internal class RegistrationViewModelFactory(
    private val idpConfig: IdpConfiguration
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RegistrationViewModel(
            service = IdpServiceRegisterFactory.create(idpConfig),
            fieldsMapper = DynamicFieldsMapper(),
            fieldsValidator = FieldsValidatorImpl(),
        ) as T
    }

}
