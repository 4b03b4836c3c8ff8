/*
 * Builds the production IdpServiceRegister. It hands the configuration to IdpServiceFactoryImpl
 * and that factory to IdpServiceRegisterImpl, so callers only need an IdpConfiguration.
 */
package com.lanrevo.nespresso.idp.util

import com.lanrevo.nespresso.idp.service.IdpServiceRegister
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactoryImpl
import com.lanrevo.nespresso.idp.service.impl.IdpServiceRegisterImpl

object IdpServiceRegisterFactory {

    fun create(
        idpConfiguration: IdpConfiguration
    ): IdpServiceRegister {
        return IdpServiceRegisterImpl(
            serviceFactory = IdpServiceFactoryImpl(idpConfiguration),
        )
    }
}
