/*
 * Shows a full-screen announcement with a machine image, a "new" chip, a title and description,
 * and "let's try it" and "maybe later" buttons. The title and description change when the selected
 * machine is of the Vertuo Up type. The screen holds no state of its own: it reads everything from
 * CoffeeVolumeState and reports every tap, dismissal and outcome through onEvent. The caller
 * updates the state in response, and that is what hides a dialog or delivers the result of the
 * try-it request. The result comes back as letsTryCoffeeVolumeClickState, which this screen turns
 * into one more event.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.getMachineImage
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnCoffeeTempAndVolumeFailure
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnDismissMachineBusyDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnDismissMachineCoolingDownDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnDismissMachineNeedsRepairDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnDismissNoInternetDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnMaybeLaterClick
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnNavigateToCustomerSupport
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnTrackCoffeeVolumeNewsScreenEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnTrackCoffeeVolumeNewsScreenFunnelEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnTryItClick
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeEvent.OnTryItSuccess
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.CoffeeVolumeState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume.LetsTryCoffeeVolumeClickState
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineBusyDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineIsCoolingDownDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.MachineNeedsRepairDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NoInternetDialog
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * The image placeholder falls back to R.drawable.vertuo_machine when there is no selected machine,
 * when it has no machineType, or when getMachineImage yields null. imageUrl defaults to null, as
 * in the preview.
 */
@Composable
fun CoffeeVolumeNewsScreen(
    imageUrl: String? = null,
    state: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit,
) {
    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition. Both tracking events are sent in this order.
    LaunchedEffect(Unit) {
        onEvent(OnTrackCoffeeVolumeNewsScreenEvent)
        onEvent(OnTrackCoffeeVolumeNewsScreenFunnelEvent)
    }

    // The empty handler takes the system back gesture and does nothing with it. The screen can
    // therefore only be left through events the caller handles, such as OnMaybeLaterClick or
    // OnTryItSuccess.
    BackHandler {}

    // Asks for dark status bar icons so they stay visible over this screen's background.
    SetStatusBarColor(
        darkIcons = true
    )

    // The outer column applies the system bar insets once for all content. It also hosts the
    // dialogs and the click-state effects below, so they are composed whatever the scroll
    // position.
    Column(
        Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The horizontal padding and vertical scrolling apply to both the text block and the
        // buttons. On short screens with long translated text, the user can still scroll down to
        // reach the buttons.
        Column(
            Modifier
                .padding(
                    horizontal = NNSpacings.spacing05.value
                )
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {

                Spacer(Modifier.height(NNSpacings.spacing09.value))
                // The size is spacing11 added to itself, and aspectRatio(1f) keeps the image
                // square at that size.
                CoilImage(
                    modifier = Modifier
                        .size(NNSpacings.spacing11.value + NNSpacings.spacing11.value)
                        .aspectRatio(1f),
                    imageUrl = imageUrl,
                    placeholder = CoilImagePlaceholder(
                        state.selectedMachine?.machineType?.getMachineImage() ?: R.drawable.vertuo_machine
                    )
                )

                Spacer(Modifier.height(NNSpacings.spacing05.value))
                NNChip(text = stringResource(id = R.string.common_new), backgroundColor = NNColors.backgroundMutedHighlight)

                Spacer(Modifier.height(NNSpacings.spacing05.value))
                // isVertuoUpType is called straight on the nullable selectedMachine, so it is an
                // extension on a nullable receiver. The title and description below use the same
                // check, so they always come from the same variant.
                val title = if (state.selectedMachine.isVertuoUpType()) {
                    stringResource(id = R.string.cupCustomization_new_vmini_title)
                } else {
                    stringResource(id = R.string.cupCustomization_new_title)
                }
                NNText(
                    text = title,
                    textAlign = TextAlign.Center,
                    style = NNStyles.heading2XLBold
                )

                Spacer(Modifier.height(NNSpacings.spacing05.value))
                val description = if (state.selectedMachine.isVertuoUpType()) {
                    stringResource(id = R.string.cupCustomization_new_vmini_description)
                } else {
                    stringResource(id = R.string.cupCustomization_new_description)
                }
                NNText(
                    text = description,
                    style = NNStyles.textMDRegular,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(NNSpacings.spacing10.value))
            }

            Column(
            ) {
                // Tapping only sends OnTryItClick. The result is not returned here; it arrives
                // later through state.letsTryCoffeeVolumeClickState and is handled at the end of
                // this function.
                NNTextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = NNColors.backgroundSubtle.value),
                    text = stringResource(
                        id = R.string.common_lets_tryIt
                    ),
                    type = NNButtonType.SECONDARY,
                    dimension = NNButtonDimension.LARGE,
                    onClick = {
                        onEvent(OnTryItClick)
                    }
                )
                Spacer(Modifier.height(NNSpacings.spacing05.value))
                // Sends OnMaybeLaterClick and nothing else; what happens next is up to the caller.
                NNTextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = NNColors.backgroundSubtle.value),
                    text = stringResource(
                        id = R.string.cupCustomization_maybeLater_button
                    ),
                    type = NNButtonType.OUTLINE,
                    dimension = NNButtonDimension.LARGE,
                    onClick = {
                        onEvent(OnMaybeLaterClick)
                    }
                )
                Spacer(Modifier.height(NNSpacings.spacing05.value))
            }
        }

        when {
            // A when without a subject shows only the first dialog whose flag is true. If several
            // flags are set, the order is busy, then needs repair, then cooling down, then no
            // internet. Each dialog stays on screen until the caller clears its flag after the
            // dismiss event.
            state.showMachineBusyDialog -> MachineBusyDialog(
                description = stringResource(R.string.common_busy_description),
                onDismiss = {
                    onEvent(OnDismissMachineBusyDialog)
                }
            )

            // Contact support sends the navigation event before the dismiss event, so the caller
            // sees the request to navigate before it clears the flag.
            state.showMachineNeedsRepairDialog -> MachineNeedsRepairDialog(
                onContactSupport = {
                    onEvent(OnNavigateToCustomerSupport)
                    onEvent(OnDismissMachineNeedsRepairDialog)
                },
                onDismiss = {
                    onEvent(OnDismissMachineNeedsRepairDialog)
                }
            )

            state.showMachineIsCoolingDownDialog -> MachineIsCoolingDownDialog(
                onDismiss = {
                    onEvent(OnDismissMachineCoolingDownDialog)
                }
            )

            // Retry first clears the no-internet flag and then sends OnTryItClick again. This
            // repeats exactly what the primary button does.
            state.showNoInternetDialog -> NoInternetDialog(
                onRetry = {
                    onEvent(OnDismissNoInternetDialog)
                    onEvent(OnTryItClick)
                },
                onDismiss = {
                    onEvent(OnDismissNoInternetDialog)
                },
            )
        }

        // Each branch starts a LaunchedEffect keyed on Unit. It fires once when the branch enters
        // composition and is not repeated while the state keeps the same branch. If the state
        // moves to another value and later returns, the effect fires again. A new Error that
        // replaces an earlier Error while this branch stays composed does not restart the effect.
        when (val clickState = state.letsTryCoffeeVolumeClickState) {
            LetsTryCoffeeVolumeClickState.Success -> LaunchedEffect(Unit) {
                onEvent(OnTryItSuccess)
            }

            is LetsTryCoffeeVolumeClickState.Error -> LaunchedEffect(Unit) {
                // Every field of the Error state is passed on unchanged, so the caller decides the
                // failure text, the button labels and the actions.
                onEvent(
                    OnCoffeeTempAndVolumeFailure(
                        failure = clickState.failure,
                        primaryCTAText = clickState.primaryCTAText,
                        secondaryCTAText = clickState.secondaryCTAText,
                        primaryFailureAction = clickState.primaryFailureAction,
                        secondaryFailureAction = clickState.secondaryFailureAction
                    )
                )
            }

            else -> {
                //DO NOTHING
            }
        }
    }
}

/**
 * Uses a default CoffeeVolumeState, no imageUrl and an onEvent that ignores every event. The
 * preview therefore shows the placeholder image, the text chosen for the default state, and any
 * dialog the default flags enable.
 */
@Preview(showBackground = true)
@Composable
fun CoffeeVolumeNewsScreenPreview() {
    val state = CoffeeVolumeState()
    CoffeeVolumeNewsScreen(state = state) { }
}
