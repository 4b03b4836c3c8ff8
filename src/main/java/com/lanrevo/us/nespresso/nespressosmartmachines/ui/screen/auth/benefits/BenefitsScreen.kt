/*
 * Renders a sign-in benefits screen: a gradient-backed, scrollable column with a heading, three
 * benefit cards and a continue button, followed by a footer that names the current country and
 * offers a link to change location and language. The screen keeps no state of its own. It reads
 * only currentCountry from BenefitsState and reports every user action through onEvent, along with
 * a tracking event and a consent-banner request on entry. BenefitItemComponent draws each card as
 * an icon-and-title row above a description. The preview renders the screen with a default state
 * and a handler that does nothing.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.auth.benefits

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.NNButtonDimension
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.NNTextLink
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.OnboardingGradientBackground
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.WindowUtils
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor
import com.lanrevo.us.nespresso.nespressosmartmachines.util.styledSafely

/**
 * This shared minimum height is applied to both the card box and its inner column, so a card with
 * short text still keeps a fixed minimum size.
 */
val benefitComponentMinHeight = NNSpacings.spacing10.value

@Composable
fun BenefitsScreen(
    state: BenefitsState,
    onEvent: (BenefitsEvent) -> Unit
) {
    // The context is used in two places: it is passed to the consent-banner event, and it resolves
    // the bold style for the country line.
    val context = LocalContext.current

    SetStatusBarColor(true)

    // Keying the effect on Unit means it runs once when the screen enters composition and not on
    // later recompositions. Tracking is sent before the consent banner is requested, and both fire
    // again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        onEvent(BenefitsEvent.OnTrackScreenEvent)

        // Show Consent banner
        onEvent(BenefitsEvent.OnShowConsentBanner(context as AppCompatActivity))
    }

    // The column width is a fraction of the window width, so centring it in this full-width Box
    // leaves equal margins on both sides.
    Box(
        modifier = Modifier
            .testTag(Screen.BENEFITS.route)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        OnboardingGradientBackground()

        // safeDrawingPadding comes before verticalScroll, which keeps the scroll viewport clear of
        // system bars. The 40dp vertical padding comes after it, so that padding scrolls with the
        // content. SpaceBetween spreads the top spacer, the main block and the footer apart when
        // the content is shorter than the viewport.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(WindowUtils.getWidthRatio())
                .safeDrawingPadding()
                .verticalScroll(rememberScrollState())
                .padding(vertical = 40.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // This top gap flexes between spacing06 and spacing10, so it never collapses below
            // spacing06 and never grows past spacing10.
            Spacer(modifier = Modifier.heightIn(NNSpacings.spacing06.value, NNSpacings.spacing10.value))

            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                NNText(
                    text = stringResource(R.string.benefits_title),
                    style = NNStyles.heading3XLBold,
                    modifier = Modifier,
                    textAlign = TextAlign.Start
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                // The three cards differ only in icon and strings. Each is separated by a
                // spacing05 gap.
                BenefitItemComponent(
                    image = NNIconImage(NNIconImages.iconCupsizeCupsizesVl32.imageRes),
                    title = stringResource(R.string.benefits_temperature_title),
                    description = stringResource(R.string.benefits_temperature_description)
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                BenefitItemComponent(
                    image = NNIconImage(NNIconImages.iconMachineMachineTutorialVl32.imageRes),
                    title = stringResource(R.string.benefits_maintenance_title),
                    description = stringResource(R.string.benefits_maintenance_description)
                )

                Spacer(modifier = Modifier.height(NNSpacings.spacing05.value))

                BenefitItemComponent(
                    image = NNIconImage(NNIconImages.iconRecipeRecipe24.imageRes),
                    title = stringResource(R.string.benefits_recipes_title),
                    description = stringResource(R.string.benefits_recipes_description)
                )

                // The gap before the button is spacing09, wider than the spacing05 gaps between
                // cards, which sets the button apart from the list.
                Spacer(modifier = Modifier.height(NNSpacings.spacing09.value))

                // The button only emits OnContinue, and the handler of that event decides where to
                // navigate.
                NNTextButton(
                    text = stringResource(R.string.benefits_buttons_continue),
                    modifier = Modifier.fillMaxWidth(),
                    type = NNButtonType.SECONDARY,
                    dimension = NNButtonDimension.LARGE,
                    onClick = { onEvent(BenefitsEvent.OnContinue) }
                )
            }

            Spacer(modifier = Modifier.height(NNSpacings.spacing06.value))

            Spacer(modifier = Modifier.weight(1f))
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The country is formatted into the localized string, then styledSafely renders
                // its marked parts with textMDBold. Because the onMarkdownError handler is empty,
                // a markdown error triggers no extra action here.
                NNText(
                    text = stringResource(R.string.login_notIn_country, state.currentCountry).styledSafely(
                        context,
                        NNStyles.textMDBold.value(context),
                        onMarkdownError = {}
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    style = NNStyles.textMDRegular
                )

                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The link only emits OnShowLocationLanguage, and the event handler decides
                    // what to show.
                    NNTextLink(
                        text = stringResource(R.string.common_changeLocationLanguage),
                        modifier = Modifier,
                        onClick = { onEvent(BenefitsEvent.OnShowLocationLanguage) }
                    )
                }

                Spacer(modifier = Modifier.height(NNSpacings.spacing06.value))
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun BenefitsScreenPreview() {
    // A default BenefitsState is used, so the footer shows whatever currentCountry defaults to.
    val state = BenefitsState()

    BenefitsScreen(
        state = state,
        onEvent = {}
    )
}

/**
 * A stateless card whose content comes entirely from its three parameters. The title sits beside
 * the icon, and the description sits below that row.
 */
@Composable
fun BenefitItemComponent(
    image: NNIconImage,
    title: String,
    description: String
) {
    // The background is applied before the padding, so the rounded fill covers the padded area.
    // heightIn comes first, so this minimum counts the padding as well.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = benefitComponentMinHeight)
            .background(
                color = NNColors.backgroundDefault.value,
                shape = RoundedCornerShape(NNRadii.radiusMD.value)
            )
            .padding(NNSpacings.spacing06.value),
        contentAlignment = Alignment.TopStart
    ) {
        // The inner column has its own minimum height inside the spacing06 padding. The card is
        // therefore at least spacing10 plus twice spacing06 tall, and Center arrangement keeps
        // short content vertically centred in that space.
        Column(
            modifier = Modifier
                .heightIn(min = benefitComponentMinHeight),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is a spacing07 square. A spacing03 spacer separates it from the title,
                // and the row centres both vertically.
                NNIcon(
                    image = image,
                    modifier = Modifier.size(NNSpacings.spacing07.value),
                    contentDescription = stringResource(R.string.common_close)
                )

                Spacer(modifier = Modifier.width(NNSpacings.spacing03.value))

                NNText(
                    text = title,
                    style = NNStyles.headingXLBold,
                    modifier = Modifier
                )
            }
            // A spacing03 gap separates the icon-and-title row from the description.
            Spacer(
                modifier = Modifier.height(NNSpacings.spacing03.value)
            )
            NNText(
                text = description,
                style = NNStyles.textSMMedium,
                textAlign = TextAlign.Start
            )
        }
    }
}
