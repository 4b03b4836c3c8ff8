/*
 * Wraps one enabled flag; CustomerConfigResponse nests it as a nullable field.
 */
package com.lanrevo.nespresso.model.customers

data class AddressAutoComplete(val enabled: Boolean)
