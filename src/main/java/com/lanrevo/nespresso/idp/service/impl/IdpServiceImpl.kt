/*
 * Builds one IdpService that hands its auth, user and register calls to separate implementations,
 * all driven by the same service factory and its configuration. The delegates are created from the
 * constructor arguments before the class body runs. Then the init block sets up the secure data
 * store from the context. Only after that is the authentication provider built, with this service
 * passed in as its idpService.
 */
package com.lanrevo.nespresso.idp.service.impl

import android.content.Context
import com.lanrevo.nespresso.coreos.storage.secure.NNSecureDataStore
import com.lanrevo.nespresso.idp.service.IdpService
import com.lanrevo.nespresso.idp.service.IdpServiceAuth
import com.lanrevo.nespresso.idp.service.IdpServiceRegister
import com.lanrevo.nespresso.idp.service.IdpServiceUser
import com.lanrevo.nespresso.idp.service.auth.AuthenticationProvider
import com.lanrevo.nespresso.idp.service.auth.AuthenticationProviderImpl
import com.lanrevo.nespresso.idp.service.auth.CookieServiceImpl
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactory
import com.lanrevo.nespresso.idp.service.factory.IdpServiceFactoryImpl
import com.lanrevo.nespresso.idp.util.IdpConfiguration
import com.lanrevo.nespresso.idp.util.IdpServiceRegisterFactory

/**
 * By default the factory is created from the given configuration. The register delegate reads
 * serviceFactory.config rather than the configuration parameter, so a custom factory controls all
 * three delegates.
 */
class IdpServiceImpl(
    context: Context,
    override val configuration: IdpConfiguration,
    private val serviceFactory: IdpServiceFactory = IdpServiceFactoryImpl(configuration),
) : IdpService,
    IdpServiceAuth by IdpServiceAuthImpl(
        serviceFactory = serviceFactory,
    ),
    IdpServiceUser by IdpServiceUserImpl(
        serviceFactory = serviceFactory,
    ),
    IdpServiceRegister by IdpServiceRegisterFactory.create(
        idpConfiguration = serviceFactory.config,
    ) {

    /**
     * This runs before the authenticationProvider initializer below, because Kotlin runs
     * initializers in the order they are declared, so the store is ready when the provider is
     * constructed.
     */
    init {
        // init the SecureStore
        NNSecureDataStore.initSharedPreferences(context)
    }

    /**
     * The provider gets its own new CookieServiceImpl and this same service instance.
     */
    override val authenticationProvider: AuthenticationProvider = AuthenticationProviderImpl(
        context = context,
        cookieService = CookieServiceImpl(),
        idpService = this,
    )
}
