/*
 * Shows the support FAQ page: a top bar with a back button above a full-size WebView that loads
 * state.faqUrl with JavaScript turned on. The screen keeps no state of its own. Both the back
 * press and a one-time screen-tracking event go out through onEvent as SupportEvent values. A
 * preview renders it with a default SupportState and a handler that does nothing.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun FaqScreen(
    state: SupportState,
    onEvent: (SupportEvent) -> Unit
) {
    // Screen tracking
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the tracking event fires once when the screen enters composition, not
        // on each recomposition.
        onEvent(SupportEvent.OnTrackFaqScreenEvent)
    }

    SetStatusBarColor(true)

    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // The back button does not navigate itself; it sends OnBack with the SUPPORT_FAQ route to
        // the handler.
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = stringResource(R.string.common_goBack),
                    onClick = { onEvent(SupportEvent.OnBack(Screen.SUPPORT_FAQ.route)) }
                )
            },
            backgroundColor = NNColors.backgroundDefaultHighlight,
            title = stringResource(R.string.support_menu_faq),
            titleType = TopBarTitleType.DEFAULT
        )

        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { context ->
                WebView(context).apply {
                    // Without a WebChromeClient, a WebView ignores JavaScript dialogs and progress
                    // callbacks from the page.
                    webChromeClient = WebChromeClient()
                    settings.javaScriptEnabled = true
                    // The factory runs only when the view is first created, and no update block is
                    // given, so a later change to state.faqUrl does not reload the page.
                    loadUrl(state.faqUrl)
                }
            }
        )
    }
}

@Composable
@Preview(showBackground = true)
fun PrivacyInformationDetailsScreenPreview() {
    val state = SupportState()
    FaqScreen(
        state = state,
        onEvent = {}
    )
}
