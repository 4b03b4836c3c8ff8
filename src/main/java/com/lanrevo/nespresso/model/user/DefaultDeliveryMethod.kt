/*
 * Wraps a single nullable id for the default delivery method.
 */
package com.lanrevo.nespresso.model.user

data class DefaultDeliveryMethod(
    val id: String?
)
