/*
 * Holds one warning flag, nested nullably in CustomerConfigResponse as dataProtectionSettings.
 */
package com.lanrevo.nespresso.model.customers

data class DataProtectionSettings(val dataProtectionWarningEnabled: Boolean)
