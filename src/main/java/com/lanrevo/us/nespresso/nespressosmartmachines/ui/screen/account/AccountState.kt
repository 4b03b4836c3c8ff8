/*
 * Holds the immutable UI state of the account screen. Every field has a default, so
 * `AccountState()` is a valid starting state, and updates are made through `copy`.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account

import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.entity.account.AddressItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.login.ButtonState

data class AccountState(
    val region: String? = null,
    val isLogoutLoading: Boolean = false,
    val showLogoutDialog: Boolean = false,
    val changePasswordButtonState: ButtonState = ButtonState("", NNButtonState.DEFAULT),
    val showAppPermissionsSection: Boolean = false,
    val addressItem: AddressItem? = null,
)
