/*
 * Shows the confirmation screen after a cup customization is saved. On entry it sends tracking and
 * save-success events once, blocks back navigation, and draws a card with the selected cup's
 * image, a size label and badges for the chosen volume and, on some machines, the chosen
 * temperature. Everything it shows comes from CoffeeVolumeState, and every action goes out through
 * onEvent. The only way off the screen is the OK button, which sends OnGotIt. The two helper
 * functions turn the selected value into a label by matching it against the cup size's low, target
 * and high presets, and return null when nothing matches so the badge is left out.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.coffeevolume

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNBadge
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.StatusTagType
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.domain.model.isVertuoUpType
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.util.CupCustomizationUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun CoffeeVolumeUpdatingSettingsSaveScreen(
    state: CoffeeVolumeState,
    onEvent: (event: CoffeeVolumeEvent) -> Unit
) {
    // Keying on Unit runs this block once when the screen enters composition, not on every
    // recomposition. The screen-view event is sent before the funnel event.
    LaunchedEffect(Unit) {
        onEvent(CoffeeVolumeEvent.OnTrackSettingsSavedScreenEvent)
        onEvent(CoffeeVolumeEvent.OnTrackSettingsSavedScreenFunnelEvent)
    }

    // The save-success event has its own Unit-keyed effect, so it also fires once per entry into
    // composition, whatever state changes cause recomposition afterwards.
    LaunchedEffect(Unit) {
        onEvent(CoffeeVolumeEvent.OnCupCustomizationSaveSuccess)
    }

    // Back navigation is swallowed on this screen
    BackHandler { }

    SetStatusBarColor(true)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = NNColors.backgroundSubtle.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(titleType = TopBarTitleType.DEFAULT)
        // Padding for navigation-bar insets keeps the bottom button clear of the system navigation
        // area. fillMaxSize gives the weighted spacer below a fixed height to share out.
        Column(
            modifier = Modifier
                .windowInsetsPadding(WindowInsets.navigationBars)
                .fillMaxSize()
                .padding(horizontal = NNSpacings.spacing05.value)
                .padding(bottom = NNSpacings.spacing07.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NNText(text = stringResource(R.string.cupCustomization_success_title), style = NNStyles.heading2XLBold)
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            NNText(text = stringResource(R.string.cupCustomization_success_description), style = NNStyles.textMDRegular)
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(NNShape.RoundCornerRectangle(NNRadii.radiusXL).value)
                    .background(color = NNColors.foregroundLight.value),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(NNSpacings.spacing09.value))
                CoilImage(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f),
                    imageUrl = state.selectedCupSize?.imageDetailUrl?.takeIf { !it.isBlank() },
                    placeholder = CoilImagePlaceholder(R.drawable.recipe_card_placeholder)
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing06.value))
                NNText(
                    text = stringResource(
                        CupCustomizationUtils.getCupCustomizationStringResource(
                            state.selectedCupSize?.size
                        )
                    ),
                    style = NNStyles.heading2XLBold
                )
                Spacer(modifier = Modifier.height(NNSpacings.spacing06.value))
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(NNSpacings.spacing03.value)
                ) {
                    // This badge is drawn only when the helper returns text. That requires a
                    // selected cup size and a selected volume exactly equal to one of its presets.
                    getCoffeeVolumeBadgeText(state)?.let {
                        NNBadge(
                            StatusTagType.HIGHLIGHT,
                            it,
                            icon = CupCustomizationUtils.getCupCustomizationBannerVolumeIcon(
                                state.selectedCupSize?.size
                            )
                        )
                    }
                    // The temperature badge is added only when isVertuoUpType holds for the
                    // selected machine. Otherwise the row holds at most the volume badge.
                    if (state.selectedMachine.isVertuoUpType()) {
                        getCoffeeTemperatureBadgeText(state)?.let {
                            NNBadge(
                                StatusTagType.HIGHLIGHT,
                                it,
                                icon = NNIconImages.iconMachineTemperatureSettings32
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(NNSpacings.spacing09.value))
            }
            // A weight of 1f takes all the height left in the full-size column, which pins the OK
            // button to the bottom however short the card is.
            Spacer(modifier = Modifier.weight(1f))
            NNTextButton(
                modifier = Modifier.fillMaxWidth(),
                type = NNButtonType.SECONDARY,
                text = stringResource(R.string.common_ok),
                onClick = { onEvent(CoffeeVolumeEvent.OnGotIt) }
            )
        }
    }
}

@Composable
fun getCoffeeTemperatureBadgeText(
    state: CoffeeVolumeState
): String? {
    // The helper is @Composable because stringResource can only be read during composition.
    // Without a selected cup size there is no badge text.
    val selectedCupSize = state.selectedCupSize ?: return null
    val selectedTemperature = state.selectedTemperature
    // The when branches compare by equality in the order low, target, high, and the first match
    // wins. If two presets are equal, the earlier label is used. For example, with low -1, target
    // 0 and high 1, a selected temperature of 1 gives the hotter label, while 2 matches nothing,
    // returns null and hides the badge.
    return when (selectedTemperature) {
        selectedCupSize.deltaTemp.low -> {
            stringResource(R.string.common_cooler)
        }
        selectedCupSize.deltaTemp.target -> {
            stringResource(R.string.common_regular)
        }
        selectedCupSize.deltaTemp.high -> {
            stringResource(R.string.common_hotter)
        }
        else -> null
    }
}

@Composable
fun getCoffeeVolumeBadgeText(
    state: CoffeeVolumeState
): String? {
    val selectedCupSize = state.selectedCupSize ?: return null
    // Volume follows the same exact-match rule. With presets 40, 80 and 110, a selected volume of
    // 80 gives the regular label, while 90 falls through to null even though it lies between two
    // presets.
    return when (state.selectedVolume) {
        selectedCupSize.volume.low -> {
            stringResource(R.string.common_shorter)
        }
        selectedCupSize.volume.target -> {
            stringResource(R.string.common_regular)
        }
        selectedCupSize.volume.high -> {
            stringResource(R.string.common_longer)
        }
        else -> null
    }
}
