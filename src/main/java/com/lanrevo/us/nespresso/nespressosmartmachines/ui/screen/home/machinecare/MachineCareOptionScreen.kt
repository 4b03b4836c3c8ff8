package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.atom.nespressoShadow
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImage
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.CoilImagePlaceholder
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNMCContainerBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNMCDescalingBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNMCSWCleaningBanner
import com.lanrevo.us.nespresso.nespressosmartmachines.util.MachineCareOptionMenu
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

@Composable
fun MachineCareOptionScreen(
        state: MachineCareState,
        onEvent: (MachineCareEvent) -> Unit
) {
    // The system back gesture sends the same OnOptionBack event as the top bar arrow, so both
    // exits go through one handler.
    BackHandler {
        onEvent(MachineCareEvent.OnOptionBack)
    }

    val context = LocalContext.current
    // Water hardness gets its own screen; every other option id shares the generic image, details,
    // banner and start button layout below.
    if (state.optionType != MachineCareOptionMenu.WATER_HARDNESS.id) {
        OptionContentScreen(onEvent, state, context)
    } else {
        MachineCareWaterHardnessTestWaterScreen(
            state,
            onEvent,
        )
    }
}

@Composable
private fun OptionContentScreen(
        onEvent: (MachineCareEvent) -> Unit,
        screenState: MachineCareState,
        context: Context
) {
    // Runs once when this content first enters composition, not on recomposition, so the init and
    // the two tracking events are sent once per visit. Switching away to the water hardness screen
    // and back re-enters composition and sends them again.
    LaunchedEffect(Unit) {
        onEvent(MachineCareEvent.OnOptionInit)
        onEvent(MachineCareEvent.OnTrackScreenMachineCareOption)
        onEvent(MachineCareEvent.OnTrackScreenMachineCareOptionEvent)
    }

    SetStatusBarColor(true)

    Column(
            modifier = Modifier
                    .fillMaxSize()
                    .background(color = NNColors.backgroundSubtle.value)
                    .windowInsetsPadding(WindowInsets.systemBars)
    ) {
        TopBar(onEvent)
        ScreenContent(screenState, onEvent, context)
    }
}

@Composable
private fun TopBar(onEvent: (MachineCareEvent) -> Unit) {
    NNTopAppBar(
            navigationIcon = {
                TopBarBackButton(onEvent)
            },
            menuType = TopBarTitleType.DEFAULT
    )
}

@Composable
private fun TopBarBackButton(onEvent: (MachineCareEvent) -> Unit) {
    NNIconButton(
            type = IconButtonType.GHOST,
            iconButton = IconButton.ARROW_BACK,
            iconDescription = "back",
            onClick = {
                onEvent(MachineCareEvent.OnOptionBack)
            }
    )
}

@Composable
private fun ScreenContent(
        screenState: MachineCareState,
        onEvent: (MachineCareEvent) -> Unit,
        context: Context
) {
    Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
    ) {
        // The weight(1f) lets the scrolling part take all height left over after the bottom
        // button, so the button stays pinned at the bottom while long descriptions scroll above
        // it.
        Column(
                modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .fillMaxSize(),
        ) {
            OptionImage(screenState)
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
            DetailsContent(screenState, onEvent, context)
            Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        }
        BottomButton(screenState, onEvent)
    }
}

@Composable
private fun OptionImage(screenState: MachineCareState) {
    CoilImage(
            modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f),
            contentScale = ContentScale.Crop,
            imageUrl = screenState.optionPainterId,
            placeholder = CoilImagePlaceholder(drawable = R.drawable.recipe_card_placeholder),
            contentDescription = "option image"
    )
}

@Composable
private fun DetailsContent(
        screenState: MachineCareState,
        onEvent: (MachineCareEvent) -> Unit,
        context: Context
) {
    Column(
            modifier = Modifier
                    .padding(horizontal = NNSpacings.spacing05.value)
    ) {

        NNChip(
                iconStart = NNIconImages.iconSymbolClock24,
                iconColor = NNColors.foregroundMuted,
                text = screenState.optionDuration
        )

        Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
        Title(screenState)

        Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
        Description(screenState)

        BannerContent(screenState, onEvent, context)
    }
}

@Composable
private fun Title(screenState: MachineCareState) {
    NNText(
            text = screenState.optionTitle,
            style = NNStyles.heading2XLBold,
            color = NNColors.foregroundDefault,
            textAlign = TextAlign.Start,
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                            horizontal = 0.dp,
                            vertical = NNSpacings.spacing03.value
                    )
    )
}

@Composable
private fun Description(screenState: MachineCareState) {
    NNText(
            text = screenState.optionDescription,
            style = NNStyles.textMDRegular,
            color = NNColors.foregroundDefault,
            textAlign = TextAlign.Start,
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                            horizontal = 0.dp,
                            vertical = NNSpacings.spacing03.value
                    )
    )
}

@Composable
private fun BannerContent(
        screenState: MachineCareState,
        onEvent: (MachineCareEvent) -> Unit,
        context: Context
) {
    // The three banner flags are checked on their own, so any mix of them can show at once, in the
    // fixed order descaling, container, cleaning. With no flag set, nothing appears after the
    // description.
    Column {
        if (screenState.bannerState.isDescaling) {
            // The context is passed so that the OnBuyDescalingKit event carries it when the
            // details action is tapped.
            DescalingBanner(screenState, onEvent, context)
        }
        if (screenState.bannerState.isContainer) {
            ContainerBanner(screenState)
        }
        if (screenState.bannerState.isCleaningSW) {
            CleaningSWBanner()
        }
    }
}

@Composable
private fun DescalingBanner(
        screenState: MachineCareState,
        onEvent: (MachineCareEvent) -> Unit,
        context: Context
) {
    // Each banner adds its own leading spacer, so the gap above a banner appears only when that
    // banner is shown.
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    // The descaling banner shows the container description as well as the kit description, so the
    // same containerDescription text can appear twice when isContainer is also set.
    NNMCDescalingBanner(
        onDetailsClick = {
            onEvent(MachineCareEvent.OnBuyDescalingKit(context))
        },
        kitDescription = screenState.bannerState.kitDescription,
        containerDescription = screenState.bannerState.containerDescription
    )
}

@Composable
private fun ContainerBanner(screenState: MachineCareState) {
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    NNMCContainerBanner(
        descriptionText = screenState.bannerState.containerDescription
    )
}

@Composable
private fun CleaningSWBanner() {
    Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))
    NNMCSWCleaningBanner(
        onClickAction = {}
    )
}

@Composable
private fun BottomButton(
        screenState: MachineCareState,
        onEvent: (MachineCareEvent) -> Unit
) {
    // The shadow modifier comes before the background so the shadow is drawn around the filled box
    // and separates the button from the content scrolling above it.
    Box(
            modifier = Modifier
                    .nespressoShadow()
                    .fillMaxWidth()
                    .background(color = NNColors.foregroundLight.value)

    ) {
        // Text and enabled state come from startButtonState, so whether a tap can send
        // OnOptionStart depends on the state the caller supplies.
        NNTextButton(
                text = screenState.startButtonState.text,
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(all = NNSpacings.spacing05.value),
                type = NNButtonType.SECONDARY,
                state = screenState.startButtonState.state,
                onClick = {
                    onEvent(MachineCareEvent.OnOptionStart)
                }
        )
    }
}

@Preview(
        showBackground = true
)
@Composable
private fun MachineCareOptionScreenPreview() {
    // A default MachineCareState is used, so the preview shows whichever branch its default
    // optionType selects.
    MachineCareOptionScreen(
            state = MachineCareState(),
            onEvent = {}
    )
}
