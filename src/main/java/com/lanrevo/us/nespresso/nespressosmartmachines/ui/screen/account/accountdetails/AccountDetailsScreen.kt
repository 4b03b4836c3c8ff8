/*
 * Renders the account details screen from an AccountDetailsState and reports every user action
 * back through onEvent as an AccountDetailsEvent, keeping no state of its own.
 * AccountDetailsScreen sets up the side effects: it resets the update statuses on dispose,
 * refreshes user info on start while an email validation is pending, and runs the one-time load
 * and tracking events. It then draws the top bar, the success banners, the scrollable item list
 * with the change-password button, and, when flagged, the email validation dialog.
 * AccountDetailsItemsList builds the membership, name, email and delete rows.
 * EmailValidationDialog shows the confirmation prompt, and the screen wires its buttons. Nothing
 * on screen changes unless the caller feeds a new state back in.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.accountdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNDividerInset
import com.lanrevo.nespresso.component.NNDivider
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItemDetailed
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.openEmailApp
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Stateless entry point: everything shown comes from state, and every tap, effect and lifecycle
 * hook only sends an event, so all behavior depends on how the caller handles onEvent.
 */
@Composable
fun AccountDetailsScreen(
    state: AccountDetailsState,
    onEvent: (AccountDetailsEvent) -> Unit
) {
    // Captured here because openEmailApp is later called from a click lambda, which is not
    // composable and cannot read LocalContext itself.
    val context = LocalContext.current
    // Clear the one-shot update results when leaving the screen
    DisposableEffect(Unit) {
        // Runs once, when this screen leaves composition, because the effect key is Unit.
        onDispose {
            // Both statuses are reset so that, if the state holder keeps them, a finished update's
            // success banner does not show again the next time this screen is composed.
            onEvent(AccountDetailsEvent.OnResetUpdateNameStatus)
            onEvent(AccountDetailsEvent.OnResetUpdateEmailStatus)
        }
    }
    // ON_START fires on every return to the foreground, for example after the user comes back from
    // the email app the dialog opened, so a pending validation is re-checked each time.
    LifecycleEventEffect(Lifecycle.Event.ON_START) {
        if (state.isPendingEmailValidation) {
            onEvent(AccountDetailsEvent.OnRefreshUserInfo)
        }
    }
    // Keyed on Unit, so the validation status is requested once per entry into composition, not on
    // each recomposition.
    LaunchedEffect(Unit) {
        onEvent(AccountDetailsEvent.OnLoadEmailValidationStatus)
    }

    // A separate one-time effect, so the tracking event is sent independently of the
    // validation-status load.
    LaunchedEffect(Unit) {
        onEvent(
            AccountDetailsEvent.OnTrackAccountDetailsScreenEvent,
        )
    }

    // Requests dark status bar icons while this screen is shown.
    SetStatusBarColor(darkIcons = true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            title = stringResource(
                id = R.string.account_menu_accountDetails
            ),
            titleType = TopBarTitleType.DEFAULT,
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = {
                        onEvent(
                            AccountDetailsEvent.OnBack
                        )
                    }
                )
            }
        )

        // The banner is composed only while the status is Success; any other status, including the
        // reset one, removes it.
        if (state.updateNameStatus is UpdateNameStatus.Success) {
            NNBanner(
                type = NNBannerType.Success,
                positioning = NNBannerPositioning.GLOBAL,
                annotatedText = stringResource(id = R.string.name_updated_title),
                modifier = Modifier
            )
        }
        // An enforced email success shows no banner here; the isEnforced read relies on the smart
        // cast from the preceding is-check.
        if (state.updateEmailStatus is UpdateEmailStatus.Success
            && !state.updateEmailStatus.isEnforced
        ) {
            NNBanner(
                type = NNBannerType.Success,
                positioning = NNBannerPositioning.GLOBAL,
                annotatedText = stringResource(id = R.string.email_updated_title),
                modifier = Modifier
            )
        }

        // The gap is the sum of two spacing tokens rather than a single token.
        Spacer(modifier = Modifier.height(NNSpacings.spacing06.value + NNSpacings.spacing01.value))

        // The list and button scroll together and are padded clear of the navigation bar;
        // SpaceBetween puts the list first and the change-password button last.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            AccountDetailsItemsList(
                state = state,
                onEvent = onEvent
            )

            NNTextButton(
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.SECONDARY,
                text = stringResource(id = R.string.account_accountDetails_changePassword_title),
                onClick = {
                    onEvent(AccountDetailsEvent.OnChangePassword)
                })

        }

        // The dialog exists only while the flag is true; both buttons send the close event, and
        // "open email" launches the mail app before closing.
        if (state.showEmailValidationDialog) {
            EmailValidationDialog(
                state = state,
                onOpenEmail = {
                    context.openEmailApp()
                    onEvent(AccountDetailsEvent.OnCloseEmailValidationDialog)
                },
                onClose = {
                    onEvent(AccountDetailsEvent.OnCloseEmailValidationDialog)
                }
            )
        }
    }

}

/**
 * The dialog flag is set, so the preview shows the dialog over an otherwise default state.
 */
@Composable
@Preview(showBackground = true)
fun AccountDetailsScreenPreview() {
    AccountDetailsScreen(
        state = AccountDetailsState(
            showEmailValidationDialog = true
        ),
        onEvent = {}
    )
}

/**
 * Draws two rounded card groups: the detail rows, and below them a separate delete-account row.
 */
@Composable
fun AccountDetailsItemsList(
    state: AccountDetailsState,
    onEvent: (AccountDetailsEvent) -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.background(NNColors.foregroundLight.value,
                RoundedCornerShape(NNRadii.radiusMD.value)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Read-only row: it has no arrow and an empty click handler, and a null membership
            // number is shown as an empty string.
            NNListItemDetailed(
                primaryText = stringResource(id = R.string.account_accountDetails_clubMembership),
                primaryTextColor = NNColors.foregroundDefault,
                primaryTextStyle = NNStyles.textMDRegular,
                secondaryText = state.personalInfoAccountDetails.membershipNumber ?: "",
                secondaryTextColor = NNColors.foregroundSubtle,
                secondaryTextStyle = NNStyles.textMDRegular,
                showArrow = false,
                onClick = {}
            )
            NNDivider(inset = NNDividerInset.MIDDLE_INSET)
            // Both name parts go into the full_name format with null replaced by an empty string;
            // first name "Ana" with a null last name formats with "Ana" and "".
            NNListItemDetailed(
                leadingAsset = NNIconImages.iconSymbolEdit24,
                primaryText = stringResource(id = R.string.account_accountDetails_name),
                primaryTextColor = NNColors.foregroundDefault,
                primaryTextStyle = NNStyles.textMDRegular,
                secondaryText = stringResource(
                    id = R.string.full_name,
                    state.basicInfoAccountDetails.firstName ?: "",
                    state.basicInfoAccountDetails.lastName ?: ""
                ),
                secondaryTextColor = NNColors.foregroundSubtle,
                secondaryTextStyle = NNStyles.textMDRegular,
                showArrow = true,
                onClick = {
                    onEvent(AccountDetailsEvent.OnEditName)
                }
            )
            NNDivider(inset = NNDividerInset.MIDDLE_INSET)

            // The email row falls back to an empty string when no email is known, but it still
            // opens the edit flow when tapped.
            NNListItemDetailed(
                leadingAsset = NNIconImages.iconSymbolEdit24,
                primaryText = stringResource(id = R.string.account_accountDetails_email),
                primaryTextColor = NNColors.foregroundDefault,
                primaryTextStyle = NNStyles.textMDRegular,
                showArrow = true,
                secondaryText = state.basicInfoAccountDetails.email ?: "",
                secondaryTextColor = NNColors.foregroundSubtle,
                secondaryTextStyle = NNStyles.textMDRegular,
                onClick = {
                    onEvent(AccountDetailsEvent.OnEditEmail)
                }
            )
        }
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))

        // The delete row sits in its own box with the same background and corner shape as the card
        // above, and it gets the same shape itself so it fits the box's corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = NNColors.foregroundLight.value,
                    shape = RoundedCornerShape(NNRadii.radiusMD.value)
                )
        ) {
            NNListItem(
                leadingIcon = NNIconImages.iconSymbolRemove24,
                text = stringResource(id = R.string.account_accountDetails_deleteAccountButton),
                shape = RoundedCornerShape(NNRadii.radiusMD.value),
                onActionClick = {
                    onEvent(AccountDetailsEvent.OnDeleteAccount)
                }
            )

        }

    }
}

/**
 * Shows the confirmation prompt for a pending email change; the caller supplies both button
 * actions.
 */
@Composable
fun EmailValidationDialog(
    state: AccountDetailsState,
    onOpenEmail: () -> Unit,
    onClose: () -> Unit
) {
    // The dismiss handler is empty, so dismissal requests do nothing here; the dialog goes away
    // only when a button sends the close event and the state flag turns false.
    NNDialog(
        title = stringResource(id = R.string.confirmation_needed_title),
        onDismissRequest = {},
        description = state.basicInfoAccountDetails.email?.let {
            stringResource(
                id = R.string.confirmation_needed_description,
                it
            )
        },
        primaryCTA = PrimaryCTABundle(
            text = stringResource(id = R.string.open_email_app),
            onClickAction = onOpenEmail
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(id = R.string.common_close),
            onClickAction = onClose
        ),
        titleMaxLines = 3,
        descriptionMaxLines = Int.MAX_VALUE
    )
}
