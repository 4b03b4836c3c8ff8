/*
 * Shows the instructions video picked earlier in the support flow and reports screen and tap
 * events back through onEvent. It reads only state.selectedVideo, and when that is null only the
 * top bar is drawn. Every user action leaves as a SupportEvent, so going back and tracking are
 * handled by whoever receives onEvent.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.support

import androidx.compose.foundation.background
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import coil.compose.rememberAsyncImagePainter
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNVideoCard
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.redirectToExternalBrowser

/** Test tag of the video's thumbnail, which opens the video. */
const val VIDEO_THUMBNAIL_TAG = "instructions_video_thumbnail"

/**
 * The selected video (state.selectedVideo): its title, label and thumbnail; the app has no player,
 * so a tap on the thumbnail opens the video's link outside the app.
 */
@Composable
fun InstructionsVideoScreen(
    onEvent: (SupportEvent) -> Unit,
    state: SupportState
) {
    // The context is read here, during composition, because the click lambda below runs outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // Keyed on Unit, the tracking event fires once when the screen enters composition, not on each
    // recomposition. It fires again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        onEvent(SupportEvent.OnTrackInstructionsVideoScreen)
    }

    // Asks for dark status bar icons to match the light subtle background set on the Column below.
    SetStatusBarColor(darkIcons = true)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .testTag(Screen.SUPPORT_INSTRUCTIONS_VIDEO.route)
    ) {
        // The back event carries this screen's route, so the handler knows which screen the back
        // press came from.
        NNTopAppBar(
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = stringResource(R.string.common_goBack),
                    onClick = { onEvent(SupportEvent.OnBack(Screen.SUPPORT_INSTRUCTIONS_VIDEO.route)) }
                )
            }
        )
        // Nothing here waits for a video or loads one. A null selection simply leaves the area
        // under the top bar empty.
        state.selectedVideo?.let { video ->
            Column(
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .fillMaxSize()
                    .padding(NNSpacings.spacing05.value),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null title becomes an empty string, so the heading stays in the layout instead
                // of disappearing.
                NNText(
                    text = video.title.orEmpty(),
                    style = NNStyles.heading3XLBold,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Start
                )
                // The spacer sits inside the let, so no gap is left above the card when the label
                // is null.
                video.label?.let {
                    Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                    NNText(text = it, style = NNStyles.textMDRegular, color = NNColors.foregroundSubtle)
                }
                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
                // The tap first sends the funnel tracking event and then opens the URL only if one
                // exists. With a null url the tap is still tracked, but nothing opens.
                NNVideoCard(
                    modifier = Modifier.testTag(VIDEO_THUMBNAIL_TAG),
                    thumbnail = rememberAsyncImagePainter(video.thumbnail ?: ""),
                    onClick = {
                        onEvent(SupportEvent.OnTrackInstructionsVideoStartFunnelEvent)
                        video.url?.let { context.redirectToExternalBrowser(it) }
                    }
                )
            }
        }
    }
}
