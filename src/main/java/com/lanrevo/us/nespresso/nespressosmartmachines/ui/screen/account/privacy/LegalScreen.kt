/*
 * Renders the legal menu as a Compose screen that reads a LegalState and reports every user action
 * through one onEvent callback. LegalScreen sends a tracking event once when it enters composition
 * and shows a lost-connectivity alert while the state flag is set. It then stacks a top bar, a
 * spacer and privacyList in a full-size column. privacyList turns each entry of state.legalList
 * into a legalItem row, picks the row's corner shape from its position, and routes each tap to
 * either the privacy-choices event or the URL event.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.privacy

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.component.ContainerItem
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun LegalScreen(
    state: LegalState,
    onEvent: (LegalEvent) -> Unit
) {
    // Keyed on Unit, so the tracking event fires once when the screen enters composition rather
    // than on every recomposition.
    LaunchedEffect(key1 = Unit) {
        onEvent(LegalEvent.OnTrackLegalScreenEvent)
    }

    // The alert is composed only while this flag is true, so it stays visible until the state
    // changes; dismissing it only reports OnLostConnectivityAlertDismiss.
    if (state.showLostConnectivityAlert) {
        showLostConnectivityAlert(onEvent)
    }

    val color = NNColors.backgroundSubtle

    SetStatusBarColor(
        darkIcons = true
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = color.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(LegalEvent.OnBack) }
                )
            },
            title = stringResource(R.string.account_menu_legal),
            titleType = TopBarTitleType.DEFAULT
        )

        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
        privacyList(state, onEvent)
    }
}

@Preview(showBackground = true)
@Composable
fun LegalScreenPreview() {
    // Uses a default LegalState, so the preview shows whatever legalList and alert flag that
    // constructor gives.
    LegalScreen(
        state = LegalState(),
        onEvent = { }
    )
}

@Composable
private fun showLostConnectivityAlert(onEvent: (LegalEvent) -> Unit) {
    NNLostConnectivityAlert {
        onEvent(LegalEvent.OnLostConnectivityAlertDismiss)
    }
}

@Preview(showBackground = false)
@Composable
fun LegalItemPreview() {
    // Uses a square shape and showCCPA true so the preview shows a middle row with the CCPA
    // logotype.
    legalItem(title = "Privacy Choices", item = ContainerItem(shape = NNShape.SquareCornerRectangle), showCCPA = true) {

    }
}

/**
 * Draws one row with a right chevron as its trailing icon. The CCPA logotype is the end icon only
 * when showCCPA is true, and is null otherwise.
 */
@Composable
fun legalItem(title: String, item: ContainerItem, showCCPA: Boolean = false, onClick: () -> Unit) {
    NNListItem(
        modifier = Modifier.background(NNColors.foregroundLight.value),
        trailingIcon = NNIconImages.iconSymbolChevronRight24,
        text = title,
        endIcon = if (showCCPA) NNIconImages.iconLogotypesPrivacyCcpa else null,
        shape = item.shape.value,
        onActionClick = { onClick() })
}

@Composable
fun privacyList(state: LegalState, onEvent: (LegalEvent) -> Unit) {
    // Read during composition because the click lambdas below run outside composition, where
    // LocalContext cannot be read.
    val context = LocalContext.current
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = NNSpacings.spacing05.value),
        content = {
            itemsIndexed(state.legalList) { i, it ->
                // The first item rounds its top corners, the last its bottom corners
                val shape = when (i) {
                    // Example: with 3 entries, index 0 is rounded on top, index 2 on the bottom
                    // and index 1 is square. With a single entry, index 0 matches this branch
                    // first, so that row gets only top rounding.
                    0 -> NNShape.RoundTopCornersRectangle()
                    state.legalList.size - 1 -> NNShape.RoundBottomCornersRectangle()
                    else -> NNShape.SquareCornerRectangle
                }
                legalItem(title = it.listTitle, item = ContainerItem(shape = shape), showCCPA = it.showCCPA) {
                    // Only the "privacyChoicesOt" type goes this way. The unchecked cast requires
                    // the hosting context to be an AppCompatActivity, or the tap throws
                    // ClassCastException.
                    if(it.type == "privacyChoicesOt"){
                        onEvent(LegalEvent.OnPrivacyChoices(context as AppCompatActivity))
                    }
                    else {
                        // Every other type hands the context and the whole entry to the URL event.
                        onEvent(LegalEvent.OnUrlClick(context, it))
                    }
                }
            }
        })
}
