/*
 * Renders a full-screen selector for the server environment, store, language and mock-data flag,
 * plus Continue and Wipe Data actions, all driven by one EnvironmentState. The screen never
 * changes state itself: every tap becomes an EnvironmentEvent passed to onEvent, and the new state
 * that comes back is drawn again. Each settings row owns its own local expanded flag for its
 * DropdownMenu. The menu's entries come from RetrieveOptions, which reads state.selectedOption
 * rather than the row that opened it. So a row first sends OnChangeDialogVisibility with its
 * Option and then toggles its menu.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.environment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNShadowEffects
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.WindowUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Draws the bottom area as up to two banners, then the Continue button, then a clickable Wipe Data
 * text. Each banner is followed by its own spacer, so hidden banners leave no gap. If both flags
 * are true, the wiped-data banner sits above the continue-warning banner.
 */
@Composable
fun BottomButtons(
    isWipeDataBannerVisible: Boolean,
    isContinueBannerVisible: Boolean,
    onContinue: () -> Unit,
    onWipeData: () -> Unit,
) {
    if (isWipeDataBannerVisible) {
        NNText(
            text = stringResource(R.string.cached_data_wiped),
            style = NNStyles.textSMRegular,
            modifier =
            Modifier
                .fillMaxWidth()
                .background(
                    color = NNColors.borderDefault.value,
                    RoundedCornerShape(NNSpacings.spacing03.value),
                ).padding(vertical = 6.dp),
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    }
    // This banner warns that Continue will wipe data and uses the danger accent background, while
    // the banner above uses the neutral border color.
    if (isContinueBannerVisible) {
        NNText(
            text = stringResource(R.string.pressing_continue_wipe_data),
            style = NNStyles.textSMRegular,
            modifier =
            Modifier
                .fillMaxWidth()
                .background(
                    color = NNColors.backgroundDangerAccent.value,
                    RoundedCornerShape(NNSpacings.spacing03.value),
                ).padding(vertical = 6.dp),
        )
        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    }
    NNTextButton(
        onClick = onContinue,
        text = stringResource(R.string.common_continue),
        modifier =
        Modifier
            .fillMaxWidth(),
        type = NNButtonType.SECONDARY,
        dimension = NNButtonDimension.MEDIUM,
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    // Wipe Data is plain text made clickable, not a button, so it has no button styling or size of
    // its own.
    NNText(
        text = stringResource(R.string.wipe_data),
        style = NNStyles.textMDMedium,
        modifier =
        Modifier
            .fillMaxWidth()
            .clickable {
                onWipeData()
            },
    )
}

/**
 * Builds the whole screen from state and sends user actions upward as events. It holds no state of
 * its own beyond what its child rows remember.
 */
@Composable
fun EnvironmentSelectorScreen(
    state: EnvironmentState,
    onEvent: (EnvironmentEvent) -> Unit,
) {
    SetStatusBarColor(darkIcons = true)
    // The red danger background fills the whole window, and the content column is centered inside
    // it at a width fraction taken from WindowUtils.
    Box(
        modifier =
        Modifier
            .fillMaxSize()
            .background(NNColors.backgroundDanger.value),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier =
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(WindowUtils.getWidthRatio())
                .safeDrawingPadding()
                .padding(vertical = NNSpacings.spacing06.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives this scrolling column all the height the bottom buttons leave, so
            // the rows scroll while BottomButtons stay fixed at the bottom.
            Column(
                modifier =
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TopTexts()
                // The environment's display name is a string resource ID stored in
                // selectedServerEnvironment.value, so stringResource resolves it here.
                RowWithLeftRightText(
                    stringResource(R.string.environment),
                    stringResource(state.selectedServerEnvironment.value),
                    state,
                    onEvent,
                ) {
                    onEvent(EnvironmentEvent.OnChangeDialogVisibility(Option.ENVIRONMENT))
                }
                // A null selectedStore shows an empty value, so the right side then reads only "
                // >".
                RowWithLeftRightText(
                    stringResource(R.string.store),
                    state.selectedStore?.location ?: "",
                    state,
                    onEvent,
                ) {
                    onEvent(EnvironmentEvent.OnChangeDialogVisibility(Option.STORE))
                }
                RowWithLeftRightText(
                    stringResource(R.string.changeMarket_language),
                    state.selectedLanguage?.language ?: "",
                    state,
                    onEvent,
                ) {
                    onEvent(EnvironmentEvent.OnChangeDialogVisibility(Option.LANGUAGE))
                }
                // The mock flag is shown through toString, so the row reads "true" or "false".
                RowWithLeftRightText(
                    stringResource(R.string.changeMarket_fotaMock),
                    state.isMockDataEnabled.toString(),
                    state,
                    onEvent,
                ) {
                    onEvent(EnvironmentEvent.OnChangeDialogVisibility(Option.MOCK))
                }
            }
            // Both banner flags come straight from state, so this screen only shows them and never
            // decides when they appear.
            BottomButtons(
                isWipeDataBannerVisible = state.isOnWipeDataBannerVisible,
                isContinueBannerVisible = state.isOnContinueBannerVisible,
                onContinue = {
                    onEvent(EnvironmentEvent.OnContinue)
                },
                onWipeData = {
                    onEvent(EnvironmentEvent.OnWipeData)
                },
            )
        }
    }
}

/**
 * Previews the screen with a default EnvironmentState and an event handler that does nothing, so
 * taps in the preview have no effect.
 */
@Composable
@Preview(showBackground = true)
fun EnvironmentSelectorScreenPreview() {
    val state = EnvironmentState()
    EnvironmentSelectorScreen(state) {
    }
}

/**
 * Fills an open dropdown with entries for whichever Option the state currently has selected.
 * Tapping an entry calls onDismissMenu and then sends the matching selection event. A list with no
 * items gives an empty menu.
 */
@Composable
fun RetrieveOptions(
    state: EnvironmentState,
    onEvent: (EnvironmentEvent) -> Unit,
    onDismissMenu: () -> Unit,
) {
    when (state.selectedOption) {
        Option.ENVIRONMENT -> {
            // Example: with four environments, lastIndex is 3, so the divider is drawn inside the
            // item at index 2. With one environment, lastIndex is 0 and the index never equals -1,
            // so no divider appears.
            state.environments.forEachIndexed { index, item ->
                DropdownMenuItem(
                    text = {
                        SimpleTextWithCheckmark(
                            text = stringResource(item.serverEnvironment.value),
                            selected = item.isSelected,
                            onClick = {
                                onDismissMenu()
                                onEvent(EnvironmentEvent.OnServerEnvironmentSelected(item.serverEnvironment))
                            },
                        )
                        // Divider between the second-to-last and the last environment
                        if (index == state.environments.lastIndex - 1) {
                            HorizontalDivider(
                                modifier = Modifier.height(1.dp),
                                color = NNShadowEffects.effect31.color.value,
                            )
                        }
                    },
                    onClick = {
                        onEvent(EnvironmentEvent.OnServerEnvironmentSelected(item.serverEnvironment))
                    },
                )
            }
        }

        // Unlike environments, stores, languages and mock values are drawn directly as checkmark
        // rows, without a DropdownMenuItem wrapper.
        Option.STORE -> {
            state.stores.forEach { item ->
                SimpleTextWithCheckmark(
                    text = item.store.location,
                    selected = item.isSelected,
                    onClick = {
                        onDismissMenu()
                        onEvent(EnvironmentEvent.OnStoreSelected(item.store))
                    },
                )
            }
        }

        Option.LANGUAGE -> {
            state.languages.forEach { item ->
                SimpleTextWithCheckmark(
                    text = item.language.language,
                    selected = item.isSelected,
                    onClick = {
                        onDismissMenu()
                        onEvent(EnvironmentEvent.OnLanguageSelected(item.language))
                    },
                )
            }
        }

        // NO_OPTION adds no entries, so a menu opened while the state is in this case is empty.
        Option.NO_OPTION -> Unit

        Option.MOCK -> {
            state.mockData.forEach { item ->
                SimpleTextWithCheckmark(
                    text = item.mock.toString(),
                    selected = item.isSelected,
                    onClick = {
                        onDismissMenu()
                        onEvent(EnvironmentEvent.OnMockSelected(item.mock))
                    },
                )
            }
        }
    }
}

/**
 * Draws a label and its current value on one row, and anchors a dropdown to the value. Each call
 * remembers its own expanded flag, so the screen's four rows open and close on their own.
 */
@Composable
private fun RowWithLeftRightText(
    leftText: String,
    rightText: String,
    state: EnvironmentState,
    onEvent: (EnvironmentEvent) -> Unit,
    onClick: () -> Unit,
) {
    // This flag lives only in composition and is not part of EnvironmentState, so the open or
    // closed state of the menu is lost if the row leaves composition.
    var expanded by remember { mutableStateOf(false) }
    Row(
        modifier =
        Modifier
            .fillMaxWidth()
            .clickable {
                onClick()
                // The click toggles rather than sets, so tapping the row while its menu is open
                // closes it. The onClick event is sent before the toggle, whichever way the toggle
                // goes.
                expanded = !expanded
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        NNText(
            text = leftText,
            style = NNStyles.textMDBold,
        )
        Box(
            contentAlignment = Alignment.TopStart,
        ) {
            NNText(
                text = "$rightText  >",
                style = NNStyles.textMDRegular,
            )
            // Tapping outside the menu or pressing back triggers onDismissRequest, which closes it
            // without sending any event.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier =
                Modifier
                    .padding(end = NNSpacings.spacing05.value),
            ) {
                // The dismiss lambda passed here is what lets a chosen entry close this row's
                // menu.
                RetrieveOptions(state, onEvent) {
                    expanded = false
                }
            }
        }
    }
    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
}

/**
 * Draws one menu entry as a 40dp-tall tappable row made of a checkmark followed by the text.
 */
@Composable
private fun SimpleTextWithCheckmark(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier =
        Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // An unselected entry hides the checkmark with alpha 0 instead of removing it. The
        // checkmark still takes up its padded width, so all entry texts line up in the same
        // column.
        NNText(
            text = stringResource(R.string.checkmark),
            style = NNStyles.textMDRegular,
            modifier =
            Modifier
                .padding(horizontal = NNSpacings.spacing03.value)
                .alpha(if (selected) 1f else 0f),
        )

        NNText(text = text, style = NNStyles.textMDRegular)
    }
}

/**
 * Draws the greeting and the testing instructions at the top of the scrolling content, with
 * spacing above and below.
 */
@Composable
private fun TopTexts() {
    Spacer(modifier = Modifier.height(NNSpacings.spacing06.value))
    // The greeting's format argument is always the literal "Tester", so no user name is involved.
    NNText(
        text = stringResource(R.string.products_helloFormatted, "Tester"),
        style = NNStyles.heading3XLBold,
    )
    NNText(
        text = stringResource(R.string.testing_instructions),
        style = NNStyles.textMDMedium,
        textAlign = TextAlign.Left,
    )
    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
}
