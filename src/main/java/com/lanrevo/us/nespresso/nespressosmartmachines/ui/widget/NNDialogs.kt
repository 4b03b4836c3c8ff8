/*
 * Collects the app's stock dialogs. Each one feeds fixed string resources into one of two private
 * builders: InfoDialog for a single OK button, or ChoiceDialog for a primary and a secondary
 * action. Both builders end in the design system's NNDialog, so the public dialogs differ only in
 * their texts and in which callbacks they wire up. NNLoaderDialog is the exception: it is built
 * directly on Compose's Dialog so it can refuse to be dismissed. None of these dialogs hold
 * visibility state; a caller shows one by composing it and hides it by no longer composing it.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.component.SecondaryCTABundle
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNCircularProgressIndicator
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.UserMachine
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getMachineName

/** Tells that the phone lost its internet connection; OK and dismissing both call [onDismiss]. */
@Composable
fun NNLostConnectivityAlert(onDismiss: () -> Unit) {
    InfoDialog(
        title = stringResource(R.string.common_lostConnectivity_alert_title),
        description = stringResource(R.string.common_lostConnectivity_alert_description),
        onDismiss = onDismiss
    )
}

/** A spinner with an optional [title] that the user cannot dismiss while work runs. */
@Composable
fun NNLoaderDialog(title: String? = null) {
    // The empty onDismissRequest and both dismiss flags turned off mean that neither back, an
    // outside tap nor any other request closes the dialog. It goes away only when the caller stops
    // composing it.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // Dialog gives no surface of its own, so this Column draws the rounded background and the
        // padding.
        Column(
            modifier = Modifier
                .background(NNColors.backgroundDefault.value, RoundedCornerShape(NNRadii.radiusMD.value))
                .padding(NNSpacings.spacing07.value),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NNCircularProgressIndicator()
            // The spacer sits inside the let, so a loader without a title has no empty gap under
            // the spinner.
            title?.let {
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                NNText(text = it, style = NNStyles.textMDMedium, textAlign = TextAlign.Center)
            }
        }
    }
}

/**
 * Offers Try again and Cancel. Cancel and dismissal both call onDismiss, and only the primary
 * button calls onRetry.
 */
@Composable
fun NoInternetDialog(onRetry: () -> Unit, onDismiss: () -> Unit) {
    ChoiceDialog(
        title = stringResource(R.string.common_errors_noInternetTitle),
        description = stringResource(R.string.common_errors_noInternetMessage),
        primaryText = stringResource(R.string.common_tryAgain),
        onPrimary = onRetry,
        secondaryText = stringResource(R.string.common_cancel),
        onSecondary = onDismiss
    )
}

/**
 * The title is fixed, but the description comes from the caller, so the stated reason for being
 * busy can vary.
 */
@Composable
fun MachineBusyDialog(description: String, onDismiss: () -> Unit) {
    // The arguments are positional and must stay in InfoDialog's order: title, description,
    // onDismiss.
    InfoDialog(stringResource(R.string.common_busy_title), description, onDismiss)
}

/**
 * Both texts are fixed, and the user has only one way out, through onDismiss.
 */
@Composable
fun MachineIsCoolingDownDialog(onDismiss: () -> Unit) {
    InfoDialog(
        title = stringResource(R.string.common_coolingDown_title),
        description = stringResource(R.string.common_coolingDown_description),
        onDismiss = onDismiss
    )
}

/**
 * Contact support is the primary action. Close and any dismissal call onDismiss.
 */
@Composable
fun MachineNeedsRepairDialog(onContactSupport: () -> Unit, onDismiss: () -> Unit) {
    ChoiceDialog(
        title = stringResource(R.string.common_needsRepair_title),
        description = stringResource(R.string.common_needsRepair_description),
        primaryText = stringResource(R.string.common_contactSupport),
        onPrimary = onContactSupport,
        secondaryText = stringResource(R.string.common_close),
        onSecondary = onDismiss
    )
}

/**
 * The primary button shows the try-again text but calls onContinue. Cancel and dismissal both call
 * onCancel.
 */
@Composable
fun MachineNotConnectedDialog(onContinue: () -> Unit, onCancel: () -> Unit) {
    ChoiceDialog(
        title = stringResource(R.string.common_machine_notConnected_title),
        description = stringResource(R.string.common_machine_notConnected_description),
        primaryText = stringResource(R.string.common_tryAgain),
        onPrimary = onContinue,
        secondaryText = stringResource(R.string.common_cancel),
        onSecondary = onCancel
    )
}

/**
 * The description reuses the shared try-again text. The primary button calls onContinue, and
 * Cancel or dismissal call onCancel.
 */
@Composable
fun SomethingWentWrongDialog(onContinue: () -> Unit, onCancel: () -> Unit) {
    ChoiceDialog(
        title = stringResource(R.string.common_something_went_wrong_title),
        description = stringResource(R.string.common_tryAgain_description),
        primaryText = stringResource(R.string.common_tryAgain),
        onPrimary = onContinue,
        secondaryText = stringResource(R.string.common_cancel),
        onSecondary = onCancel
    )
}

/**
 * The texts say to try again shortly, but no retry button is offered; OK and dismissal call
 * onDismiss.
 */
@Composable
fun NespressoSystemsBusyDialog(onDismiss: () -> Unit) {
    InfoDialog(
        title = stringResource(R.string.common_nespresso_systems_busy_title),
        description = stringResource(R.string.common_tryAgain_shortly_description),
        onDismiss = onDismiss
    )
}

/** Tells that [machine] is no longer paired with the phone and offers to pair it again. */
@Composable
fun UnPairedMachineDialog(machine: UserMachine?, onReconnect: () -> Unit, onCancel: () -> Unit) {
    // getMachineName is called directly on the nullable machine, so it takes a nullable receiver
    // and the dialog still builds when machine is null. Its result fills the description's format
    // argument.
    ChoiceDialog(
        title = stringResource(R.string.common_notPaired_alert_title),
        description = stringResource(R.string.common_notPaired_alert_description, machine.getMachineName()),
        primaryText = stringResource(R.string.common_reconnect),
        onPrimary = onReconnect,
        secondaryText = stringResource(R.string.common_cancel),
        onSecondary = onCancel
    )
}

/** A dialog with one OK button; the button and dismissing both call [onDismiss]. */
@Composable
private fun InfoDialog(title: String, description: String, onDismiss: () -> Unit) {
    // onDismiss is both the dismiss request and the OK action, so the caller cannot tell a tap on
    // OK from a dismissal.
    NNDialog(
        title = title,
        onDismissRequest = onDismiss,
        description = description,
        primaryCTA = PrimaryCTABundle(text = stringResource(R.string.common_ok), onClickAction = onDismiss)
    )
}

/** A dialog with two buttons; dismissing it counts as the secondary one. */
@Composable
private fun ChoiceDialog(
    title: String,
    description: String,
    primaryText: String,
    onPrimary: () -> Unit,
    secondaryText: String,
    onSecondary: () -> Unit,
) {
    // onSecondary is passed as both the dismiss request and the secondary button's action. A
    // dismissal therefore looks to the caller exactly like a tap on the secondary button.
    NNDialog(
        title = title,
        onDismissRequest = onSecondary,
        description = description,
        primaryCTA = PrimaryCTABundle(text = primaryText, onClickAction = onPrimary),
        secondaryCTA = SecondaryCTABundle(text = secondaryText, onClickAction = onSecondary)
    )
}
