package com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account

import com.lanrevo.nespresso.model.user.Address

/**
 * An address with its display lines (header, body and the remark shown as phone).
 */
data class AddressItem(
    val value: Address,
    val header: String,
    val address: String,
    val primaryPhone: String?
)
