/*
 * Lists the cup sizes of the table and lets the user pick one, or, on a Vertuo Up machine, ask the
 * machine to read the inserted capsule. Tapping a cup sends OnCupSizeSelected for it. The read
 * button sends OnClickReadMyCapsule, and the view model then moves readCapsuleStatus to Loading
 * and later to Success, Error or Idle. An effect keyed on that status turns Success into the same
 * OnCupSizeSelected a tap sends, using the cup the view model placed in selectedCupSize. It turns
 * Error into OnReadCapsuleFailure, so the view model copies the failure into the shared failure
 * fields. When a reading finds no usable cup, showInsertCapsuleDialog opens a dialog, and
 * dismissing it resets the reading.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonState
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNDialog
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.PrimaryCTABundle
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * The cup sizes: each opens its volume; a Vertuo Up reads the capsule put in it and opens that
 * capsule's cup.
 */
@Composable
fun CoffeeVolumeListScreen(
    state: CoffeeVolumeState,
    onEvent: (CoffeeVolumeEvent) -> Unit,
) {
    // A system back press sends the same OnBack as the arrow in the top bar.
    BackHandler { onEvent(CoffeeVolumeEvent.OnBack) }
    // Keyed on Unit, this tracks the selection screen once each time the list enters composition.
    LaunchedEffect(Unit) { onEvent(CoffeeVolumeEvent.OnTrackCapsuleSizeSelectionScreenEvent) }
    // The effect restarts on every change of readCapsuleStatus, so each Success or Error is acted
    // on once. Idle and Loading do nothing.
    LaunchedEffect(state.readCapsuleStatus) {
        when (val status = state.readCapsuleStatus) {
            // selectCup sets readCapsuleStatus back to Idle, which restarts this effect with Idle,
            // so the cup is not selected a second time. If selectedCupSize is null, nothing is
            // sent.
            ReadCapsuleStatus.Success -> state.selectedCupSize?.let { onEvent(CoffeeVolumeEvent.OnCupSizeSelected(it)) }
            is ReadCapsuleStatus.Error -> onEvent(
                CoffeeVolumeEvent.OnReadCapsuleFailure(
                    status.failure, status.primaryCTAText, status.secondaryCTAText, status.primaryFailureAction, status.secondaryFailureAction
                )
            )
            else -> Unit
        }
    }
    // The argument true is passed to the shared status-bar helper while this screen is composed.
    SetStatusBarColor(true)
    // This is called without a safe call on the nullable selectedMachine, so the extension takes a
    // nullable receiver. Its result picks the title and decides whether the read button shows.
    val vertuoUp = state.selectedMachine.isVertuoUpType()

    // The test tag is the list route, so UI tests find the screen by its route.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
            .testTag(Screen.CUP_SIZES_LIST.route),
    ) {
        // The Vertuo Up title string differs from the title used for every other machine type.
        NNTopAppBar(
            title = stringResource(if (vertuoUp) R.string.cupCustomization_vmini_navTitle else R.string.cupCustomization_navTitle),
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(CoffeeVolumeEvent.OnBack) },
                )
            },
        )
        // weight(1f) gives the scrolling list all the height left by the top bar and the optional
        // read button, so the button stays at the bottom outside the scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value),
        ) {
            NNText(text = stringResource(R.string.cupCustomization_title), style = NNStyles.heading2XLBold, modifier = Modifier.fillMaxWidth())
            NNText(text = stringResource(R.string.cupCustomization_subtitle), color = NNColors.foregroundSubtle, modifier = Modifier.fillMaxWidth())
            Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
            // A null list draws no rows. The view model sorts the rows by the table index. Both
            // the label and the hint are resolved through the same string-resource lookup.
            state.cupSizesList.orEmpty().forEach { cup ->
                NNListItem(
                    leadingIcon = CupCustomizationUtils.getCupCustomizationBannerVolumeIcon(cup.size),
                    trailingIcon = NNIconImages.iconSymbolChevronRight24,
                    text = stringResource(CupCustomizationUtils.getCupCustomizationStringResource(cup.size)),
                    secondaryText = stringResource(CupCustomizationUtils.getCupCustomizationStringResource(cup.hint)),
                    textAlign = TextAlign.Start,
                    shape = RoundedCornerShape(NNRadii.radiusMD.value),
                    onActionClick = { onEvent(CoffeeVolumeEvent.OnCupSizeSelected(cup)) },
                )
            }
        }
        if (vertuoUp) {
            // While readCapsuleStatus is Loading, the button shows its loading state. Another
            // click sends OnClickReadMyCapsule again, and readCapsule cancels the running reading
            // job before it starts a new one.
            NNTextButton(
                text = stringResource(R.string.cupCustomization_readCapsule_button),
                modifier = Modifier.fillMaxWidth().padding(NNSpacings.spacing05.value),
                type = NNButtonType.SECONDARY,
                state = if (state.readCapsuleStatus == ReadCapsuleStatus.Loading) NNButtonState.LOADING else NNButtonState.DEFAULT,
                onClick = { onEvent(CoffeeVolumeEvent.OnClickReadMyCapsule) },
            )
        }
    }
    // The dialog appears when a reading ended without a cup from the table. Both the OK button and
    // an outside dismissal send OnDismissInsertCapsuleDialog, which hides the dialog and sets
    // readCapsuleStatus to Idle.
    if (state.showInsertCapsuleDialog) {
        // This effect sits inside the if, so it enters composition each time the dialog appears
        // and the popup is tracked once per showing.
        LaunchedEffect(Unit) { onEvent(CoffeeVolumeEvent.OnTrackNoCapsuleDetectedPopup) }
        NNDialog(
            title = stringResource(R.string.cupCustomization_error_noCapsuleDetected_title),
            description = stringResource(R.string.cupCustomization_error_noCapsuleDetected_description),
            onDismissRequest = { onEvent(CoffeeVolumeEvent.OnDismissInsertCapsuleDialog) },
            primaryCTA = PrimaryCTABundle(
                text = stringResource(R.string.common_ok),
                onClickAction = { onEvent(CoffeeVolumeEvent.OnDismissInsertCapsuleDialog) },
            ),
        )
    }
}
