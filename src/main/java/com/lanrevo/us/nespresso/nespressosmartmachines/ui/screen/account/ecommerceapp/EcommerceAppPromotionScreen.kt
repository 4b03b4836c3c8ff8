/*
 * Builds a Compose screen that promotes a separate shopping app. A header image and a benefits
 * card scroll above a button pinned to the bottom, and a top bar sits over them in the same Box.
 * When the screen first appears, it checks whether the app named by a string resource is
 * installed, which sets the button label, and it sends a tracking event. Every user action leaves
 * through the single onEvent callback. The screen holds only the install flag and the scroll
 * state, which it shares between Content and TopBar so the bar can react to scrolling.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.component.TopBarTitleType
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionEvent.OnBack
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionEvent.OnGetNespressoBoutiqueAppClick
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionEvent.OnLostConnectivityAlertDismiss
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.account.ecommerceapp.EcommerceAppPromotionEvent.OnTrackEcommerceAppPromotionScreenEvent
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNIconTextRow
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNLostConnectivityAlert
import com.lanrevo.us.nespresso.nespressosmartmachines.util.isAppInstalled
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * Stacks the logo, subtitle and benefits card with horizontal padding only; all vertical gaps come
 * from NNSpacings tokens.
 */
@Composable
fun PromotionDetails() {

    Column(
        modifier = Modifier.padding(horizontal = NNSpacings.spacing05.value, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(NNSpacings.spacing07.value))

        NNIcon(NNIconImages.iconLogotypesNespressoNespressoLogoDark)

        Spacer(Modifier.height(NNSpacings.spacing05.value))

        NNText(
            text = stringResource(R.string.ecomm_promotion_subtitle),
            style = NNStyles.textMDRegular,
            textAlign = TextAlign.Start
        )

        Spacer(Modifier.height(NNSpacings.spacing07.value))

        BenefitsList()

        // These two stacked spacers leave a gap of twice spacing05 below the card, before the end
        // of the scrolling column.
        Spacer(Modifier.height(NNSpacings.spacing05.value))
        Spacer(Modifier.height(NNSpacings.spacing05.value))
    }
}

/**
 * Turns a dismiss of the alert into OnLostConnectivityAlertDismiss. The screen composes this only
 * while state.showLostConnectivityAlert is true, so the alert leaves the screen only once that
 * flag changes.
 */
@Composable
private fun ShowNNLostConnectivityAlert(
    onEvent: (EcommerceAppPromotionEvent) -> Unit
) {
    NNLostConnectivityAlert(
        onDismiss = { onEvent(OnLostConnectivityAlertDismiss) }
    )
}

@Composable
fun EcommerceAppPromotionScreen(
    state: EcommerceAppPromotionState,
    onEvent: (EcommerceAppPromotionEvent) -> Unit,
) {
    val context = LocalContext.current
    // The same string serves twice: as the name passed to isAppInstalled and as appLink in the
    // click event, where it reaches Content and PromotionButton as applicationName.
    val isAppOpenString = stringResource(R.string.ecomm_promotion_linkApp)
    // Starts false, so the first frames show the get-app label until the effect below has run the
    // check.
    var isApplInstalled by remember { mutableStateOf(false) }
    // Keyed on Unit, this runs once each time the screen enters composition. Recomposing with a
    // new state repeats neither the install check nor the tracking event.
    LaunchedEffect(Unit) {
        isApplInstalled = context.isAppInstalled(isAppOpenString)
        onEvent(OnTrackEcommerceAppPromotionScreenEvent)
    }
    if (state.showLostConnectivityAlert) {
        ShowNNLostConnectivityAlert(onEvent)
    }
    SetStatusBarColor(
        darkIcons = false
    )
    val scrollState = rememberScrollState()
    // Box draws its children in order, so TopBar, declared after Content, is drawn on top of the
    // scrolling content at the top start corner.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .navigationBarsPadding()
            .windowInsetsPadding(WindowInsets.navigationBars),
        contentAlignment = Alignment.TopStart
    ) {
        Content(
            isApplInstalled = isApplInstalled,
            onEvent = onEvent,
            scrollState = scrollState,
            context = context,
            applicationName = isAppOpenString
        )
        TopBar(
            onEvent = onEvent,
            scrollState = scrollState
        )
    }
}

@Composable
private fun TopBar(
    onEvent: (EcommerceAppPromotionEvent) -> Unit,
    scrollState: ScrollState
) {
    // derivedStateOf makes TopBar read only a Boolean, so it recomposes when the scroll moves off
    // or back to zero rather than on every scrolled pixel.
    val showTitle =
        remember { derivedStateOf { scrollState.value > 0 } }

    // At scroll 0 this bar shows only a light back arrow over the header image. After a scroll of
    // even 1 px, it fades out over 300 ms while the second bar fades in, so both are briefly
    // visible together.
    AnimatedVisibility(
        visible = !showTitle.value,
        enter = fadeIn(
            animationSpec = tween(300),
            initialAlpha = 0f
        ),
        exit = fadeOut(
            animationSpec = tween(300),
            targetAlpha = 0f
        )
    ) {
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT,
            navigationIcon = {
                NNIcon(
                    image = NNIconImages.iconSymbolArrowBack24,
                    modifier = Modifier.clickable(onClick = { onEvent(OnBack) }),
                    color = NNColors.foregroundLight
                )
            },
        )
    }

    AnimatedVisibility(
        visible = showTitle.value,
        enter = fadeIn(
            animationSpec = tween(300),
            initialAlpha = 0f
        ),
        exit = fadeOut(
            animationSpec = tween(300),
            targetAlpha = 0f
        )
    ) {
        // This bar, shown once the content is scrolled, has a foregroundLight background and a
        // ghost back button. Both bars send the same OnBack event.
        NNTopAppBar(
            titleType = TopBarTitleType.DEFAULT,
            backgroundColor = NNColors.foregroundLight,
            navigationIcon = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.ARROW_BACK,
                    contentDescription = "back",
                    onClick = { onEvent(OnBack) },
                )
            },
        )
    }
}

/**
 * The outer Column has no scroll of its own; only the inner column uses the shared scrollState.
 */
@Composable
private fun Content(
    scrollState: ScrollState,
    isApplInstalled: Boolean,
    context: Context,
    applicationName: String,
    onEvent: (EcommerceAppPromotionEvent) -> Unit,
    ) {

    Column {
        // weight(1f) gives this column all the height the button leaves, so the button stays
        // pinned at the bottom and only the image and details scroll.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .fillMaxWidth()
                .weight(1f)
                .padding(bottom = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            HeaderImage()
            PromotionDetails()
        }
        PromotionButton(
            isAppOpen = isApplInstalled,
            onEvent = onEvent,
            context = context,
            applicationName = applicationName
        )
    }
}

/**
 * FillWidth scales the image to the full width, and its height follows the aspect ratio of the
 * drawable.
 */
@Composable
private fun HeaderImage() {
    Image(
        painter = painterResource(R.drawable.ecommerce_app_screen_image),
        contentDescription = "E-commerce app",
        modifier = Modifier
            .fillMaxWidth(),
        contentScale = ContentScale.FillWidth,
    )
}

@Composable
private fun BenefitsList() {
    // clip comes before background so the fill takes the rounded corners, and padding comes after
    // background so it acts as inner padding of the card.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(NNShape.RoundCornerRectangle(NNRadii.radiusMD).value)
            .background(NNColors.foregroundLight.value)
            .padding(NNSpacings.spacing05.value),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Four fixed rows come from string resources, with spacing04 spacers only between them and
        // none after the last.
        NNIconTextRow(stringResource(R.string.ecomm_promotion_benefits_first))
        Spacer(Modifier.height(NNSpacings.spacing04.value))
        NNIconTextRow(stringResource(R.string.ecomm_promotion_benefits_second))
        Spacer(Modifier.height(NNSpacings.spacing04.value))
        NNIconTextRow(stringResource(R.string.ecomm_promotion_benefits_third))
        Spacer(Modifier.height(NNSpacings.spacing04.value))
        NNIconTextRow(stringResource(R.string.ecomm_promotion_benefits_fourth))
    }
}

@Composable
private fun PromotionButton(
    isAppOpen: Boolean,
    context: Context,
    applicationName: String,
    onEvent: (EcommerceAppPromotionEvent) -> Unit,
) {
    val modifier = Modifier.fillMaxWidth().padding(NNSpacings.spacing05.value)
    // The label depends on the install check: true gives the open-app text, false the get-app
    // text. The click sends the same event either way.
    val appStatus = if (isAppOpen) {
        stringResource(R.string.ecomm_promotion_button_openApp)
    } else {
        stringResource(R.string.ecomm_promotion_button_getApp)
    }
    NNTextButton(
        modifier = modifier,
        text = appStatus,
        type = NNButtonType.SECONDARY,
        iconImage = NNIconImages.iconSymbolOpenInNew24,
        onClick = {
            onEvent(
                OnGetNespressoBoutiqueAppClick(
                    context = context,
                    appLink = applicationName
                )
            )
        },
    )
}
