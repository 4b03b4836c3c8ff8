/*
 * Pairs a manual's name with its localized URL; either may be null.
 */
package com.lanrevo.nespresso.model.machine.product

data class UserManual(
    val name: String?,
    val localizedUrl: String?)
