/*
 * Renders a two-tab screen where the user picks a location and then a language from radio lists.
 * LocationLanguageScreen is the entry point: it turns lifecycle, back presses and the state's
 * doneAction into events, then draws the content. State flows down and every user action flows
 * back up as a LocationLanguageEvent through the single onEvent callback, so the composables keep
 * no state of their own. The selected tab is an Int that the segmented buttons, the list and the
 * bottom button all compare against Tab ordinals, so they must agree on that numbering.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.changelanguage

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.BottomTrayAction
import com.lanrevo.nespresso.component.BottomTrayTextButton
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonSize
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.ListRow
import com.lanrevo.nespresso.component.NNBottomTray
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNListRow
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.WindowType
import com.lanrevo.nespresso.util.WindowUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.util.getListItemShape

/**
 * Stacks the top bar, the body and the bottom tray in one column; the body takes weight 1f, so the
 * tray stays at the bottom and the body gets whatever height is left.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LocationLanguageContent(state: LocationLanguageState, onEvent: (LocationLanguageEvent) -> Unit) {
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    // The same ratio is passed to the body and the tray so both share one width fraction; only the
    // Compact window type is mapped here, to full width.
    val widthRatio = WindowUtils.getWidthRatio(
        arrayOf(WindowType.Compact to 1f),
    )

    Column(
        modifier = Modifier.fillMaxSize().background(color = NNColors.backgroundDefault.value),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    size = IconButtonSize.LARGE,
                    icon = IconButton.CLOSE,
                    contentDescription = "close",
                    onClick = { onEvent(LocationLanguageEvent.OnClose) },
                )
            },
            titleType = TopBarTitleType.LEFT_ALIGNED,
            backgroundColor = NNColors.backgroundDefault,
            title = stringResource(R.string.changeMarket_navigationTitle),
        )

        BodyContent(
            state = state,
            modifier = Modifier.weight(1f).fillMaxWidth(widthRatio),
            onEvent = onEvent,
        )

        // The bottom padding equals the system bar inset so the tray's button clears the
        // navigation bar. The button reads "Next" while the location tab is shown and "Done" on
        // the language tab.
        NNBottomTray(
            modifier = Modifier.background(NNColors.backgroundDefault.value).padding(
                bottom = WindowInsets.systemBars.asPaddingValues().calculateBottomPadding(),
            ),
            action = BottomTrayAction.Cta(
                primary = BottomTrayTextButton(
                    modifier = Modifier,
                    text = stringResource(
                        if (state.tabSelected == Tab.LOCATION.ordinal) R.string.common_next
                        else R.string.common_done,
                    ),
                    type = NNButtonType.SECONDARY,
                    onClickAction = {
                        // On the location tab the button moves on to the language tab
                        if (state.tabSelected == Tab.LOCATION.ordinal)
                            onEvent(LocationLanguageEvent.OnTabSelected(Tab.LANGUAGE.ordinal))
                        else onEvent(LocationLanguageEvent.OnDone)
                    },
                ),
            ),
            widthFraction = widthRatio,
        )
    }
}

@Composable
private fun BodyContent(
    modifier: Modifier = Modifier,
    state: LocationLanguageState,
    onEvent: (LocationLanguageEvent) -> Unit = {},
) {
    // Places the tab switcher above the list; the inner column fills the body and pads the list
    // horizontally.
    Column(modifier = modifier) {
        Column(modifier = Modifier) {
            LocationLanguageButtons(state.tabSelected, onEvent)
        }
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = NNSpacings.spacing05.value),
        ) {
            LocationLanguageList(state, onEvent)
            // Takes the leftover height under the list so the list stays at the top of the column.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun LocationLanguageList(state: LocationLanguageState, onEvent: (LocationLanguageEvent) -> Unit) {
    // selectableGroup marks the rows as one radio group for accessibility services.
    LazyColumn(
        modifier = Modifier.selectableGroup(),
        contentPadding = PaddingValues(bottom = NNSpacings.spacing06.value),
    ) {
        // All rows are emitted inside one item, so the LazyColumn composes the whole list at once
        // rather than row by row; an empty list just shows nothing.
        item {
            if (state.tabSelected == Tab.LOCATION.ordinal) {
                // A row is checked when its text equals locationSelected, and tapping the row or
                // its radio sends the same event. The shape depends on the row's index and the
                // list size, so rows are visually joined into one block.
                state.locations.forEachIndexed { index, item ->
                    NNListRow(
                        title = item,
                        background = ListRow.Background.Fill(
                            activeColor = NNColors.backgroundSubtle,
                        ),
                        shape = index.getListItemShape(state.locations.size),
                        selection = ListRow.Selection(
                            type = ListRow.Selection.Type.RADIO,
                            isSelected = item == state.locationSelected,
                            onIsSelectedChanged = { onEvent(LocationLanguageEvent.OnLocationSelected(item)) },
                        ),
                        onClick = { onEvent(LocationLanguageEvent.OnLocationSelected(item)) },
                    )
                }
            } else {
                // Any tab value other than the location ordinal shows the language list.
                state.languages.forEachIndexed { index, item ->
                    NNListRow(
                        title = item,
                        background = ListRow.Background.Fill(
                            activeColor = NNColors.backgroundSubtle,
                        ),
                        shape = index.getListItemShape(state.languages.size),
                        selection = ListRow.Selection(
                            type = ListRow.Selection.Type.RADIO,
                            isSelected = item == state.languageSelected,
                            onIsSelectedChanged = { onEvent(LocationLanguageEvent.OnLanguageSelected(item)) },
                        ),
                        onClick = { onEvent(LocationLanguageEvent.OnLanguageSelected(item)) },
                    )
                }
            }
        }
    }
}

/**
 * The label order must match the Tab ordinals: the button index is sent as the tab number and
 * compared with tabSelected, so index 0 has to be LOCATION and index 1 LANGUAGE, as the other
 * checks in this screen assume.
 */
@Composable
fun LocationLanguageButtons(tabSelected: Int, onEvent: (LocationLanguageEvent) -> Unit) {
    val options = listOf(
        stringResource(Tab.LOCATION.value),
        stringResource(Tab.LANGUAGE.value),
    )

    SingleChoiceSegmentedButtonRow(
        modifier = Modifier.fillMaxWidth()
            .padding(
                start = NNSpacings.spacing05.value,
                end = NNSpacings.spacing05.value,
                bottom = NNSpacings.spacing04.value,
            ),
    ) {
        options.forEachIndexed { index, label ->
            val isSelected = tabSelected == index
            // itemShape gives the first and last buttons the rounded outer corners for a row of
            // options.size buttons.
            SegmentedButton(
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                onClick = { onEvent(LocationLanguageEvent.OnTabSelected(index)) },
                selected = isSelected,
                label = {
                    NNText(
                        text = label,
                        style = NNStyles.textXSMedium,
                        color = if (isSelected) NNColors.foregroundDefault else NNColors.foregroundMuted,
                    )
                },
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = NNColors.backgroundDefault.value,
                    activeContentColor = NNColors.foregroundDefault.value,
                    activeBorderColor = NNColors.borderMuted.value,
                    inactiveContainerColor = NNColors.backgroundSubtle.value,
                    inactiveBorderColor = NNColors.borderMuted.value,
                ),
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun LocationLanguageScreenPreview() {
    // Uses a default state and a no-op handler, so the effects in the screen fire into an empty
    // lambda.
    LocationLanguageScreen(LocationLanguageState()) { }
}

@Composable
fun LocationLanguageScreen(state: LocationLanguageState, onEvent: (LocationLanguageEvent) -> Unit) {
    // Keyed on Unit, this runs once each time the screen enters composition, asking for initial
    // data.
    LaunchedEffect(key1 = Unit) {
        onEvent(LocationLanguageEvent.OnInit)
    }

    DisposableEffect(key1 = Unit) {
        // Sending OnResetState when the screen leaves composition clears its state, so the next
        // visit starts fresh.
        onDispose { onEvent(LocationLanguageEvent.OnResetState) }
    }

    // A system back press is routed to OnClose, the same event the close icon sends.
    BackHandler {
        onEvent(LocationLanguageEvent.OnClose)
    }

    // Keyed on doneAction, the effect restarts only when that value changes by equality, so
    // setting the same Close value again does not fire a second OnClose. Any value other than
    // Close is ignored here.
    LaunchedEffect(key1 = state.doneAction) {
        if (state.doneAction is DoneAction.Close) {
            onEvent(LocationLanguageEvent.OnClose)
        }
    }

    // Drawn after the effects are declared; the content only reads state and forwards events.
    LocationLanguageContent(state, onEvent)
}
