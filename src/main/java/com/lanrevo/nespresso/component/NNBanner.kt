package com.lanrevo.nespresso.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacing
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.NNTextConfig

/**
 * Use a banner in the middle of the user interface to communicate.
 * Alerts, Warnings, or other critical information that users
 * need to see to complete a task or prevent a mistake.
 * @param modifier : Used to add modifier to component.
 * @param type : Used to specify the type of banner.
 * @param positioning : Used to add position of the banner.
 * @param title : Used to specify title of the banner.
 * @param customTitle : Used to specify text config of the banner title.
 * @param annotatedText : Used to specify body text of banner.
 * @param bannerAction : Used to specify banner Action name.
 * @param bannerIcon : Used to specify icon image of the banner action button.
 * @param bannerActionCallback : Used to invoke banner function.
 * @param bannerButtonType : Used to specify type of banner button.
 * @param bannerHighlight : Used to specify banner highlight.
 * @param isClosable : Used to add close icon.
 * @param closeIconCallback : Used to invoke close icon function.
 * @param tags : Used to specify test tags of the banner.
 **/

@Composable
fun NNBanner(
    modifier: Modifier,
    type: NNBannerType = NNBannerType.Default,
    positioning: NNBannerPositioning,
    title: String? = null,
    customTitle: NNTextConfig? = NNTextConfig(
        style = NNStyles.headingMDMedium,
        textAlign = TextAlign.Start,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis
    ),
    annotatedText: AnnotatedString = AnnotatedString(""),
    bannerAction: String? = null,
    bannerIcon: NNIconImage? = null,
    bannerActionCallback: (() -> Unit)? = null,
    bannerButtonType: NNButtonType? = NNButtonType.SECONDARY,
    bannerHighlight: BannerHighlight? = null,
    isClosable: Boolean = false,
    closeIconCallback: (() -> Unit)? = null,
    tags: NNBannerTags = NNBannerTags(),
) {
    // Global banners use square corners, and every other positioning uses the small radius.
    val shape = when (positioning) {
        NNBannerPositioning.GLOBAL -> NNShape.SquareCornerRectangle
        else -> NNShape.RoundCornerRectangle(radius = NNRadii.radiusSM)
    }
    val iconImage = when (type) {
        NNBannerType.Success -> NNIconImages.iconSymbolStatusSuccess24
        // Warning reuses the error status icon. Information and Default share the same icon.
        NNBannerType.Warning -> NNIconImages.iconSymbolStatusError24
        NNBannerType.Alert -> NNIconImages.iconSymbolStatusAlert24
        NNBannerType.Information -> NNIconImages.iconSymbolInformation24
        NNBannerType.Default -> NNIconImages.iconSymbolInformation24
    }
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag(tags.bannerCard),
        shape = shape.value,
        color = type.backgroundColor.value
    ) {
        Row(
            modifier = Modifier
                .background(bannerHighlight?.color ?: Color.Transparent)
                .padding(NNSpacings.spacing05.value),
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier.padding(end = NNSpacings.spacing04.value),
                contentAlignment = Alignment.TopStart
            ) {
                NNIcon(
                    image = iconImage,
                    color = type.iconTint,
                    modifier = Modifier.testTag(tags.bannerIcon)
                )
            }

            // The text column takes all the width left over after the icon and the optional close
            // button. This lets long titles and bodies wrap instead of pushing the close button
            // off the row.
            Column(modifier = Modifier.weight(1f)) {
                title?.let { bannerTitle ->
                    NNBannerText(isTextEmpty = annotatedText.text.isEmpty()) {
                        NNText(
                            config = customTitle,
                            textToShow = bannerTitle,
                            modifier = Modifier.testTag(tags.bannerTitle)
                        )
                    }
                }
                // The gap between title and body appears only when both are shown. That way a lone
                // title or a lone body has no stray spacing under it.
                if (title != null && annotatedText.text.isNotEmpty()) {
                    Spacer(Modifier.height(NNSpacings.spacing02.value))
                }
                if (annotatedText.text.isNotEmpty()) {
                    // The body gets the minimum-height centering only when there is no title. This
                    // is the counterpart of the title check above, which tests whether the body is
                    // empty.
                    NNBannerText(isTextEmpty = title == null) {
                        NNText(
                            text = annotatedText,
                            modifier = Modifier.testTag(tags.bannerBody),
                            style = NNStyles.textSMRegular,
                            textAlign = TextAlign.Start,
                        )
                    }
                }
                // The action button is shown whenever a label is given, even without a callback.
                // In that case tapping it does nothing.
                bannerAction?.let { bannerName ->
                    Spacer(Modifier.padding(bottom = NNSpacings.spacing03.value))
                    NNTextButton(
                        modifier = Modifier.testTag(tags.bannerButton),
                        text = bannerName,
                        type = bannerButtonType ?: NNButtonType.SECONDARY,
                        dimension = NNButtonDimension.SMALL,
                        iconImage = bannerIcon,
                        onClick = { bannerActionCallback?.invoke() }
                    )
                }
            }
            // The close button is shown when isClosable is set, even without a callback. In that
            // case tapping it does nothing.
            if (isClosable) {
                Box(
                    modifier = Modifier.padding(start = NNSpacings.spacing04.value),
                    contentAlignment = Alignment.TopStart
                ) {
                    NNIconButton(
                        modifier = Modifier.testTag(tags.bannerCloseIcon),
                        type = IconButtonType.GHOST,
                        size = IconButtonSize.EXTRA_SMALL,
                        icon = IconButton.CLOSE,
                        contentDescription = "Banner closing icon",
                        onClick = { closeIconCallback?.invoke() }
                    )
                }
            }
        }
    }
}

/**
 * Convenience overload that takes the body as a plain String and forwards it. Titles always use
 * the main overload's default text config here, so this overload offers no custom title styling.
 */
@Composable
fun NNBanner(
    modifier: Modifier,
    type: NNBannerType = NNBannerType.Default,
    positioning: NNBannerPositioning,
    title: String? = null,
    annotatedText: String? = null,
    bannerAction: String? = null,
    bannerIcon: NNIconImage? = null,
    bannerActionCallback: (() -> Unit)? = null,
    bannerButtonType: NNButtonType? = NNButtonType.SECONDARY,
    bannerHighlight: BannerHighlight? = null,
    isClosable: Boolean = false,
    closeIconCallback: (() -> Unit)? = null,
    tags: NNBannerTags = NNBannerTags(),
) {
    NNBanner(
        modifier,
        type,
        positioning,
        title,
        annotatedText = AnnotatedString(annotatedText.orEmpty()),
        bannerAction = bannerAction,
        bannerIcon = bannerIcon,
        bannerActionCallback = bannerActionCallback,
        bannerButtonType = bannerButtonType,
        bannerHighlight = bannerHighlight,
        isClosable = isClosable,
        closeIconCallback = closeIconCallback,
        tags = tags,
    )
}

/**
 * Wraps banner text in an optional minimum-height, center-aligned box. Callers pass isTextEmpty =
 * true when the banner has no other text.
 */
@Composable
fun NNBannerText(
    minHeight: NNSpacing = NNSpacings.spacing06,
    isTextEmpty: Boolean = true,
    content: @Composable () -> Unit
) {

    // When the banner has only a title or only a body, that single text is wrapped in a box of at
    // least minHeight and centered vertically. When both are shown, each text is laid out at its
    // natural height.
    if (isTextEmpty) {
        Box(
            modifier = Modifier
                .heightIn(min = minHeight.value),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    } else
        content.invoke()

}
