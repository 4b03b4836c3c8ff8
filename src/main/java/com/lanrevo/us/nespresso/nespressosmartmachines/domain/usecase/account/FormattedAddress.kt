/*
 * Holds the formatted parts of an address, ready for display.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.domain.usecase.account

/**
 * header and body are never null; remark is null when the address has none.
 */
data class FormattedAddress(
    val header: String,
    val body: String,
    val remark: String?
)
