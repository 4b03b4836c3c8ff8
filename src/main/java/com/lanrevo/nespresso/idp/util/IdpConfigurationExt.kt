/*
 * Wraps a configuration in ParcelableIdpConfiguration; Java callers find it under
 * IdpConfigurationKt.
 */
@file:JvmName("IdpConfigurationKt")

package com.lanrevo.nespresso.idp.util

fun IdpConfiguration.toParcelable(): ParcelableIdpConfiguration {
    return ParcelableIdpConfiguration(idpConfiguration = this)
}
