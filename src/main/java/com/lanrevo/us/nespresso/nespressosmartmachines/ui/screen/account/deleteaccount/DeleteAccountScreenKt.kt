/*
 * Renders a stateless screen that asks the user to confirm deleting their account, driven by a
 * DeleteAccountState and reporting every user action through one onEvent callback. It emits three
 * full-size children in order: a scrollable body with an icon, title, description and two inline
 * banners; a bottom-aligned column with the delete and cancel buttons; and a top-aligned app bar
 * with a close icon. Dialogs and the connectivity alert are drawn only while their state flags are
 * set, and the success flag fires a one-shot event instead of drawing anything. The caller owns
 * all state changes; this code only reads state and sends events.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.deleteaccount

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBanner
import com.lanrevo.nespresso.component.NNBannerPositioning
import com.lanrevo.nespresso.component.NNBannerType
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun DeleteAccountScreen(
    state: DeleteAccountState,
    onEvent: (DeleteAccountEvent) -> Unit
) {
    // Keyed on Unit, this effect runs once when the screen enters composition, so the tracking
    // event is not sent again on each recomposition caused by state changes.
    LaunchedEffect(Unit) {
        onEvent(DeleteAccountEvent.OnTrackDeleteAccountScreenEvent)
    }

    // This sits outside the when below, so the alert can appear at the same time as either dialog.
    if (state.showLostConnectivityAlert) {
        NNLostConnectivityAlert(onDismiss = { onEvent(DeleteAccountEvent.OnLostConnectivityAlertDismiss) })
    }

    when {
        // A when with no subject takes only the first true branch. If both dialog flags are set,
        // only the confirmation dialog shows, and isSuccess is acted on only when neither dialog
        // flag is set.
        state.showDeleteAccountDialog -> {
            // The onDismissRequest is empty, so a dismiss request sends no event. The dialog stays
            // until the caller clears showDeleteAccountDialog.
            NNDialog(
                title = stringResource(id = R.string.account_deleteAccount_alert_title),
                onDismissRequest = { },
                description = stringResource(id = R.string.account_deleteAccount_alert_description),
                primaryCTA = PrimaryCTABundle(
                    text = stringResource(R.string.common_delete),
                    initialState = NNButtonState.DEFAULT,
                    onClickAction = { onEvent(DeleteAccountEvent.OnDeleteAccountDialogDelete) },
                ),
                secondaryCTA = SecondaryCTABundle(
                    text = stringResource(R.string.common_goBack),
                    onClickAction = { onEvent(DeleteAccountEvent.OnDeleteAccountDialogGoBack) }
                ),
                descriptionMaxLines = 3
            )
        }
        // The button roles are swapped compared with the confirmation dialog: Go back is the
        // primary action and Retry is the secondary one.
        state.showErrorDialog -> {
            NNDialog(
                title = stringResource(id = R.string.account_deleteAccount_error_title),
                onDismissRequest = { },
                description = stringResource(id = R.string.account_deleteAccount_error_description),
                primaryCTA = PrimaryCTABundle(
                    text = stringResource(R.string.common_goBack),
                    initialState = NNButtonState.DEFAULT,
                    onClickAction = { onEvent(DeleteAccountEvent.OnErrorDialogGoBack) },
                ),

                secondaryCTA = SecondaryCTABundle(
                    text = stringResource(R.string.common_retry),
                    onClickAction = { onEvent(DeleteAccountEvent.OnErrorDialogRetry) }
                ),
                descriptionMaxLines = 3
            )
        }
        state.isSuccess -> {
            // This effect enters composition when the branch is first chosen, so
            // OnDeleteAccountSuccess fires once. If a dialog flag later takes precedence, the
            // branch leaves composition, and a return to success fires the event again.
            LaunchedEffect(Unit) {
                onEvent(DeleteAccountEvent.OnDeleteAccountSuccess)
            }
        }
    }

    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The inner column scrolls, while the outer column keeps the subtle background fixed
        // behind it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The height is spacing10 minus spacing02. It leaves room at the top for the app bar,
            // which is drawn in the top-aligned box declared later.
            Spacer(modifier = Modifier.height(NNSpacings.spacing10.value - NNSpacings.spacing02.value))
            // The navigation-bar insets padding keeps content clear of the system navigation bar.
            // The horizontal padding matches the bottom button column.
            Column(
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxSize()
                    .padding(horizontal = NNSpacings.spacing05.value),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Background comes before size in the chain, so the circle fills the whole
                // spacing10 plus spacing05 square. The spacing06 padding that follows shrinks only
                // the glyph inside it.
                NNIcon(
                    image = NNIconImages.iconSymbolRemove24,
                    modifier = Modifier
                        .background(
                            color = NNColors.backgroundDefault.value,
                            shape = CircleShape
                        )
                        .size(NNSpacings.spacing10.value + NNSpacings.spacing05.value)
                        .padding(NNSpacings.spacing06.value),
                    contentDescription = stringResource(R.string.common_close),
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                NNText(
                    text = stringResource(id = R.string.account_deleteAccount_title),
                    style = NNStyles.heading2XLBold,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = NNSpacings.spacing03.value),
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNText(
                    text = stringResource(id = R.string.account_deleteAccount_description),
                    style = NNStyles.textMDRegular,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = NNSpacings.spacing03.value),
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
                // The Alert banner comes first and the Default banner for subscription customers
                // follows, separated by spacing05.
                NNBanner(
                    modifier = Modifier.fillMaxWidth(),
                    type = NNBannerType.Alert,
                    positioning = NNBannerPositioning.INLINE,
                    title = stringResource(id = R.string.account_deleteAccount_banner_title),
                    annotatedText = stringResource(id = R.string.account_deleteAccount_banner_description),
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                NNBanner(
                    modifier = Modifier.fillMaxWidth(),
                    type = NNBannerType.Default,
                    positioning = NNBannerPositioning.INLINE,
                    title = stringResource(id = R.string.account_deleteAccount_subscriptionCustomer_banner_title),
                    annotatedText = stringResource(id = R.string.account_deleteAccount_subscriptionCustomer_banner_description),
                )
                // This trailing space is spacing11 plus spacing07. It lets the last banner scroll
                // clear of the bottom button column, which covers the lower part of the screen.
                Spacer(modifier = Modifier.height(NNSpacings.spacing11.value + NNSpacings.spacing07.value))
            }
        }
    }

    // The box fills the screen but places its single column at the bottom, so the buttons stay
    // fixed while the body scrolls.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The column uses the same subtle background as the body, so scrolled content passing
        // under the buttons is hidden.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(NNColors.backgroundSubtle.value)
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            // The button's state comes from the caller through deleteAccountButtonState. A tap
            // only sends OnDeleteMyAccount, and the confirmation dialog appears only if the caller
            // then sets showDeleteAccountDialog.
            NNTextButton(
                text = stringResource(id = R.string.account_deleteAccount_deleteButton),
                modifier = Modifier
                    .fillMaxWidth(),
                type = NNButtonType.ALERT,
                state = state.deleteAccountButtonState.state,
                onClick = { onEvent(DeleteAccountEvent.OnDeleteMyAccount) },
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            // No state is passed to Cancel, so it uses NNTextButton's default state whatever the
            // delete button shows.
            NNTextButton(
                text = stringResource(id = R.string.common_cancel),
                modifier = Modifier
                    .fillMaxWidth(),
                type = NNButtonType.OUTLINE,
                onClick = { onEvent(DeleteAccountEvent.OnCancel) },
            )
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        }
    }

    // Declared last, this box is drawn after the body and buttons. It places the app bar at the
    // top.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Padding comes before clickable in the chain, so only the inner spacing06 square responds
        // to taps. The surrounding padding only positions the icon.
        NNTopAppBar(
            actions = {
                NNIcon(
                    image = NNIconImage(R.drawable.close_button),
                    modifier = Modifier
                        .padding(
                            horizontal = NNSpacings.spacing05.value,
                            vertical = NNSpacings.spacing05.value + NNSpacings.spacing02.value
                        )
                        .clickable(
                            onClick = { onEvent(DeleteAccountEvent.OnExit) }
                        )
                        .size(NNSpacings.spacing06.value),
                    contentDescription = stringResource(R.string.common_close),
                    color = NNColors.foregroundDefault
                )
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun DeleteAccountScreenPreview() {
    // The preview uses a default DeleteAccountState and a no-op callback. It shows whichever
    // dialogs and button state the defaults produce, and no taps have any effect.
    DeleteAccountScreen(
        state = DeleteAccountState(),
        onEvent = { }
    )
}
