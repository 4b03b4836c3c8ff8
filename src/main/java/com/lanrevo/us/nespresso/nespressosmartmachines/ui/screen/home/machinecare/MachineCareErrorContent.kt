/*
 * Lays out one full-screen error page as a column: a top bar with a close action, a scrolling
 * middle that takes the height left over, and a button area fixed at the bottom. Callers pass
 * resolved strings and text-icon pairs. They hide parts by passing empty values, a null code or
 * blank button texts, instead of flags. All actions are plain callbacks, so the layout keeps no
 * state of its own apart from the scroll position.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.machinecare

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.component.IconButton
import com.lanrevo.nespresso.component.IconButtonType
import com.lanrevo.nespresso.component.NNButtonType
import com.lanrevo.nespresso.component.NNIconButton
import com.lanrevo.nespresso.component.NNTextButton
import com.lanrevo.nespresso.component.NNTopAppBar
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNChip
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import com.lanrevo.us.nespresso.nespressosmartmachines.util.SetStatusBarColor

/**
 * The layout the machine care error screens share: a close button, the title and description, the
 * things to check, the error code, and up to two buttons (a blank text hides one).
 */
@Composable
internal fun MachineCareErrorContent(
    tag: String,
    navTitle: String,
    title: String,
    description: String,
    tips: List<Pair<String, NNIconImage>>,
    code: String?,
    primaryText: String,
    onPrimary: () -> Unit,
    secondaryText: String,
    onSecondary: () -> Unit,
    onClose: () -> Unit,
) {
    SetStatusBarColor(true)
    // The route tag on the outer column lets UI tests find each error screen, and the system bar
    // insets keep the content out from under the status and navigation bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(NNColors.backgroundSubtle.value)
            .windowInsetsPadding(WindowInsets.systemBars)
            .testTag(tag),
    ) {
        NNTopAppBar(
            title = navTitle,
            actions = {
                NNIconButton(
                    type = IconButtonType.GHOST,
                    icon = IconButton.CLOSE,
                    contentDescription = "close",
                    onClick = onClose,
                )
            },
        )
        // weight(1f) gives the scrolling part all the height the top bar and the button area
        // leave, so the buttons stay pinned at the bottom while a long tip list scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = NNSpacings.spacing05.value),
            verticalArrangement = Arrangement.spacedBy(NNSpacings.spacing05.value),
        ) {
            NNText(text = title, style = NNStyles.heading2XLBold, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            NNText(text = description, color = NNColors.foregroundSubtle, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center)
            // Tips render in list order as rows that are not clickable and whose action does
            // nothing; an empty list draws no rows.
            tips.forEach { (text, icon) ->
                NNListItem(
                    leadingIcon = icon,
                    text = text,
                    textAlign = TextAlign.Start,
                    shape = RoundedCornerShape(NNRadii.radiusMD.value),
                    clickable = false,
                    onActionClick = {},
                )
            }
            // The chip text is the localized code label, a space, then the code, e.g. code "12"
            // gives the label followed by " 12"; a null code draws no chip.
            code?.let { NNChip(text = stringResource(R.string.common_code) + " $it") }
        }
        Column(modifier = Modifier.padding(NNSpacings.spacing05.value)) {
            if (primaryText.isNotBlank()) {
                NNTextButton(text = primaryText, modifier = Modifier.fillMaxWidth(), type = NNButtonType.SECONDARY, onClick = onPrimary)
            }
            if (secondaryText.isNotBlank()) {
                // The spacer sits inside this branch, so without a secondary button there is no
                // trailing gap, while a secondary button shown alone still gets the gap above it.
                Spacer(modifier = Modifier.height(NNSpacings.spacing03.value))
                NNTextButton(text = secondaryText, modifier = Modifier.fillMaxWidth(), type = NNButtonType.OUTLINE, onClick = onSecondary)
            }
        }
    }
}
