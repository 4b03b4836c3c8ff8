/*
 * Leaves config abstract, so each concrete factory must supply the EcapiConfiguration that the
 * services read.
 */
package com.lanrevo.nespresso.service.factory

import com.lanrevo.nespresso.ServiceFactory
import com.lanrevo.nespresso.util.EcapiConfiguration

/**
 * The factory of the ECAPI services; they read country, channel and language from [config] on
 * each call.
 */
abstract class EcapiServiceFactory : ServiceFactory() {

    abstract val config: EcapiConfiguration
}
