/*
 * Holds one enabled flag, nested nullably in CustomerConfigResponse as addressMap.
 */
package com.lanrevo.nespresso.model.customers

data class AddressMap(val enabled: Boolean)
