/*
 * Renders the account menu from an AccountState and reports every user action back through the
 * single onEvent callback as an AccountEvent; it holds no state of its own. AccountScreen sends a
 * tracking event once when it enters composition, shows the logout confirmation dialog while
 * state.showLogoutDialog is true, and lays out a title and AccountItemsList in a scrollable column
 * below the top bar. AccountItemsList builds a rounded card whose rows depend on the state:
 * addresses appear only when addressItem is non-null, app permissions only when
 * showAppPermissionsSection is set, and imprint only for regions in IMPRINT_FOR_REGIONS. The
 * sign-out row emits OnLogout, and the dialog's buttons emit OnLogoutDialogSignOut or
 * OnLogoutDialogCancel.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account

import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNSimpleRowWithIcons
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun AccountScreen(
    state: AccountState,
    onEvent: (AccountEvent) -> Unit,
) {
    // The key Unit never changes, so the tracking event fires once when the screen enters
    // composition rather than on every recomposition. It fires again only if the screen leaves
    // composition and later re-enters it.
    LaunchedEffect(key1 = Unit) {
        onEvent(AccountEvent.OnTrackAccountScreenEvent)
    }
    // The dialog is composed next to the main column and stays up for as long as the flag is true,
    // so whatever handles the dialog's events has to clear showLogoutDialog in the state for it to
    // go away.
    if (state.showLogoutDialog) {
        ShowLogoutDialog(onEvent)
    }

    SetStatusBarColor(darkIcons = true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        NNTopAppBar()
        // verticalScroll comes before the other modifiers, so the inset and padding scroll along
        // with the content. Because fillMaxSize follows the scroll, it receives an unbounded
        // height and in effect only stretches the width. The navigation bar inset keeps the last
        // rows clear of the system navigation bar.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            NNText(
                text = stringResource(id = R.string.account_menu_title),
                style = NNStyles.heading3XLBold,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = NNSpacings.spacing03.value),
                textAlign = TextAlign.Start,
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            AccountItemsList(
                state = state,
                onEvent = onEvent,
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AccountScreenPreview() {
    // Uses a default AccountState, so which optional rows the preview shows depends entirely on
    // that state's default values.
    AccountScreen(
        state = AccountState(),
        onEvent = {},
    )
}

@Composable
fun ShowLogoutDialog(
    onEvent: (AccountEvent) -> Unit,
) {
    // The dismiss handler is a no-op, so any dismiss request that NNDialog raises produces no
    // event; only the two buttons report anything back to onEvent.
    NNDialog(
        title = stringResource(R.string.account_logout_alert_title),
        onDismissRequest = {},
        description = stringResource(R.string.account_logoutt_alert_description),
        primaryCTA = PrimaryCTABundle(
            text = stringResource(R.string.common_signOut),
            initialState = NNButtonState.DEFAULT,
            onClickAction = { onEvent(AccountEvent.OnLogoutDialogSignOut) },
        ),
        secondaryCTA = SecondaryCTABundle(
            text = stringResource(R.string.common_cancel),
            onClickAction = { onEvent(AccountEvent.OnLogoutDialogCancel) },
        ),
        descriptionMaxLines = 3,
    )
}

@Composable
fun AccountItemsList(
    state: AccountState,
    onEvent: (AccountEvent) -> Unit,
) {
    // Read here during composition because OnImprint carries a Context. The click lambda runs
    // outside composition, where LocalContext cannot be read.
    val context = LocalContext.current

    // The card's corner treatment is split across its rows. The first row rounds the top corners,
    // the middle rows are rectangles and the last visible row rounds the bottom corners, so the
    // stack reads as one rounded block.
    Column(
        modifier = Modifier.background(
            color = NNColors.foregroundLight.value,
            shape = RoundedCornerShape(NNRadii.radiusMD.value),
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Always present and always first, so this row alone owns the card's top rounded corners.
        NNListItem(
            modifier = Modifier.background(
                color = NNColors.foregroundLight.value,
                shape = RoundedCornerShape(
                    topStart = NNRadii.radiusMD.value,
                    topEnd = NNRadii.radiusMD.value,
                ),
            ),
            leadingIcon = NNIconImages.iconSymbolUserMyInformation32,
            endIcon = NNIconImages.iconSymbolChevronRight24,
            text = stringResource(R.string.account_menu_accountDetails),
            onActionClick = { onEvent(AccountEvent.OnAccountDetails) },
            shape = RoundedCornerShape(
                topStart = NNRadii.radiusMD.value,
                topEnd = NNRadii.radiusMD.value,
            ),
        )
        // Shown only when the state holds an address item. It always sits between other rows, so
        // it stays rectangular.
        if (state.addressItem != null) {
            NNListItem(
                modifier = Modifier.background(
                    NNColors.foregroundLight.value,
                    shape = RectangleShape,
                ),
                leadingIcon = NNIconImages.iconSymbolMyAddress32,
                endIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(id = R.string.account_menu_addresses),
                onActionClick = { onEvent(AccountEvent.OnAddresses) },
                shape = RectangleShape,
            )
        }
        if (state.showAppPermissionsSection) {
            NNListItem(
                modifier = Modifier.background(
                    NNColors.foregroundLight.value,
                    shape = RectangleShape,
                ),
                leadingIcon = NNIconImages.iconSymbolAppPermissions32,
                endIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(id = R.string.account_menu_appPermissions),
                onActionClick = { onEvent(AccountEvent.OnAppPermissions) },
                shape = RectangleShape,
            )
        }
        // Whether this row is the card's last row depends on the region. For example, if
        // state.region is in IMPRINT_FOR_REGIONS, the background is a rectangle and the imprint
        // row below supplies the rounded bottom. For any other region, including one not in the
        // set, this background rounds the bottom corners itself.
        NNListItem(
            modifier = Modifier.background(
                NNColors.foregroundLight.value,
                shape = if (state.region in IMPRINT_FOR_REGIONS) {
                    RectangleShape
                } else {
                    RoundedCornerShape(
                        bottomEnd = NNRadii.radiusMD.value,
                        bottomStart = NNRadii.radiusMD.value,
                    )
                },
            ),
            leadingIcon = NNIconImages.iconSymbolPrivacyPolicy32,
            endIcon = NNIconImages.iconSymbolChevronRight24,
            text = stringResource(id = R.string.account_menu_legal),
            onActionClick = { onEvent(AccountEvent.OnLegal) },
            shape = RoundedCornerShape(
                bottomEnd = NNRadii.radiusMD.value,
                bottomStart = NNRadii.radiusMD.value,
            ),
        )
        // Uses the same membership test as the legal row's background. If either check changes,
        // the other must change with it, or the card's bottom corners will be drawn on the wrong
        // row.
        if (state.region in IMPRINT_FOR_REGIONS) {
            NNListItem(
                modifier = Modifier.background(
                    NNColors.foregroundLight.value,
                    shape = RoundedCornerShape(
                        bottomEnd = NNRadii.radiusMD.value,
                        bottomStart = NNRadii.radiusMD.value,
                    ),
                ),
                leadingIcon = NNIconImages.iconSymbolTermsConditions32,
                endIcon = NNIconImages.iconSymbolChevronRight24,
                text = stringResource(id = R.string.account_menu_imprint),
                onActionClick = { onEvent(AccountEvent.OnImprint(context)) },
                shape = RoundedCornerShape(
                    bottomEnd = NNRadii.radiusMD.value,
                    bottomStart = NNRadii.radiusMD.value,
                ),
            )
        }
    }
    // This spacer and the rows after it sit outside the card column. They are emitted directly
    // into the caller's layout, which in AccountScreen is the centered scroll column.
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    // The start icon here is a drawable resource ID from this app's resources, while the end icon
    // comes from the shared icon set used by the list rows.
    NNSimpleRowWithIcons(
        text = stringResource(id = R.string.account_menu_ecomm),
        startIcon = R.drawable.nespresso_with_circle,
        endIcon = NNIconImages.iconSymbolChevronRight24,
        onClick = { onEvent(AccountEvent.OnNespressoBoutiqueApp) },
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    // The sign-out row is a separate, fully rounded card. Tapping it sends OnLogout, which is a
    // different event from the dialog's confirming OnLogoutDialogSignOut.
    NNListItem(
        modifier = Modifier.background(
            color = NNColors.foregroundLight.value,
            shape = RoundedCornerShape(NNRadii.radiusMD.value),
        ),
        leadingIcon = NNIconImages.iconSymbolLogout24,
        text = stringResource(R.string.common_signOut),
        onActionClick = {
            onEvent(AccountEvent.OnLogout)
        },
        shape = RoundedCornerShape(NNRadii.radiusMD.value),
    )
}
