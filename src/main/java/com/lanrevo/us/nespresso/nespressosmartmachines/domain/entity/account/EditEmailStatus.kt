package com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account

import com.lanrevo.nespresso.idp.model.user.UpdateEmailStatus

/**
 * The outcome of an email change is the sign-in library's UpdateEmailStatus.
 */
typealias EditEmailStatus = UpdateEmailStatus
