/*
 * Draws a bottom tray that slides in and out from its bottom edge, with optional selection rows
 * stacked above one action area. NNBottomTray wraps everything in AnimatedVisibility and a
 * full-width box that gets a shadow only when the content asks for one. SelectionRow turns each
 * BottomTrayContent into an NNListRow, with a checkbox at the start or end. The action area
 * depends on the kind of BottomTrayAction: buttons drawn by RenderButtons, or a quantity selector.
 * The content's hasDivider flag links the two parts, since it draws the row's divider and also
 * decides whether the action area keeps its top padding.
 */
package com.lanrevo.nespresso.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.atom.nespressoShadow
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings

/**
 * Duration in milliseconds of both the enter and the exit tween below. It is public, so code
 * outside this file can read it.
 */
const val ANIMATION_TIME = 80

/**
 * Default width fraction for the BottomTray
 */
private const val DEFAULT_WIDTH = 1f

/**
 * A robust and flexible component that manages data display and primary/secondary actions.
 *
 * @param modifier the modifier of the composable
 * @param action Defines the main action(s) available in the tray (e.g., Button CTA or Quantity Selector).
 * @param content Optional content to display inside the tray, such as text, an image, or a checkbox. If null, no content is displayed.
 * @param transitionContent Optional second selection row displayed below [content].
 * @param isVisible Controls the visibility of the tray. Defaults to true.
 * @param widthFraction Fraction of the available width that the tray should occupy. Defaults to 1.0f (full width).
 * @param backgroundColor Background color of the tray. Defaults to `NNColors.backgroundDefault`.
 * @param testTags Collection of test tags.
 */
@Composable
fun NNBottomTray(
    // region Styling
    modifier: Modifier = Modifier,
    action: BottomTrayAction,
    content: BottomTrayContent? = null,
    transitionContent: BottomTrayContent? = null,
    // endregion

    // region Customer Attributes
    isVisible: Boolean = true,
    widthFraction: Float = DEFAULT_WIDTH,
    backgroundColor: NNColor = NNColors.backgroundDefault,
    // endregion

    // region Test Tags
    testTags: BottomTrayTestTags = BottomTrayTestTags()
    // endregion
) {
    // Non-Animated Selection Rows
    val selectionRows = @Composable {
        // When content is null, nothing is drawn here, and transitionContent is dropped too,
        // because the second row only appears inside this block.
        content?.let { mainRow ->
            Column {
                // The main row is passed enabled = true, so a checkbox row keeps the top padding
                // from its own contentPadding.
                SelectionRow(
                    listRow = mainRow,
                    enabled = true,
                    width = widthFraction,
                )

                transitionContent?.let {
                    // The second row is passed enabled = false, which only sets its top padding to
                    // 0 when it has a checkbox, so it sits flush under the main row.
                    SelectionRow(
                        listRow = it,
                        enabled = false,
                        width = widthFraction,
                    )
                }
            }
        }
    }

    // The when picks one of three layouts. Cta and DoubleCtaRow share RenderButtons and differ
    // only in the stacked flag. Quantity draws its own selector.
    val actionContent: @Composable () -> Unit = {
        when (action) {
            is BottomTrayAction.Cta -> {
                // Non-stacked path, so primary and secondary are laid out one above the other in a
                // column.
                RenderButtons(
                    primary = action.primary,
                    secondary = action.secondary,
                    noContent = content == null,
                    hasDivider = content?.hasDivider == true,
                    width = widthFraction,
                    testTags = testTags,
                    color = backgroundColor
                )
            }

            is BottomTrayAction.DoubleCtaRow -> {
                // stacked = true puts primary and secondary side by side, splitting the width
                // equally.
                RenderButtons(
                    primary = action.primary,
                    secondary = action.secondary,
                    noContent = content == null,
                    hasDivider = content?.hasDivider == true,
                    width = widthFraction,
                    testTags = testTags,
                    stacked = true,
                    color = backgroundColor,
                )
            }

            is BottomTrayAction.Quantity -> {
                val quantity = action.quantitySelector
                // The selector's title comes from the action's quantitySelector, and it is shown
                // in the HorizontalFull layout.
                val quantityType = NNQuantitySelectorType.HorizontalFull(quantity.title)

                // Top padding has three cases. With a divider it is spacing05. With content but no
                // divider it is 0, so the selector hugs the row above. With no content (hasDivider
                // reads null) it is again spacing05. The other three sides are always spacing05.
                NNQuantitySelector(
                    modifier = Modifier
                        .background(
                            color = NNColors.backgroundDefault.value,
                        )
                        .fillMaxWidth(widthFraction)
                        .padding(
                            start = NNSpacings.spacing05.value,
                            top = if (content?.hasDivider == true) NNSpacings.spacing05.value
                            else if (content?.hasDivider == false) 0.dp
                            else NNSpacings.spacing05.value,
                            end = NNSpacings.spacing05.value,
                            bottom = NNSpacings.spacing05.value
                        )
                        .testTag(testTags.buttonQuantityTestTag),
                    config = quantity.state,
                    type = quantityType,
                    onIncrement = quantity.onIncrement,
                    onDecrement = quantity.onDecrement,
                    onRemove = quantity.onRemove
                )
            }
        }
    }

    // Both transitions use the same 80 ms tween and are anchored to Alignment.Bottom, so the tray
    // grows upward from its bottom edge and shrinks back toward it.
    AnimatedVisibility(
        visible = isVisible,
        enter = expandVertically(
            animationSpec = tween(
                ANIMATION_TIME,
                easing = LinearOutSlowInEasing
            ),
            expandFrom = Alignment.Bottom
        ),
        exit = shrinkVertically(
            animationSpec = tween(
                ANIMATION_TIME,
                easing = LinearOutSlowInEasing
            ),
            shrinkTowards = Alignment.Bottom
        )
    ) {
        // This box always fills the full width and carries the tray background. The caller's
        // modifier goes on the inner column instead, so it cannot narrow the background or the
        // shadow.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .let {
                    // A shadow is added only when content exists and its shadowLevel is not null.
                    // Otherwise the modifier chain passes through unchanged.
                    if (content?.shadowLevel != null) it.nespressoShadow(shadowLevel = content.shadowLevel)
                    else it
                }
                .background(backgroundColor.value)
        ) {
            // The column centers its children horizontally. This is what centers a widthFraction
            // below 1, applied by the rows and buttons, inside the full-width box.
            Column(
                modifier = modifier,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Selection rows are emitted before the action area, so they sit above the buttons
                // or the selector.
                selectionRows()
                actionContent()
            }
        }
    }
}

/**
 * Renders the CTA buttons: in a column by default, side by side in a row when [stacked] is true.
 */
@Composable
private fun RenderButtons(
    primary: BottomTrayTextButton?,
    secondary: BottomTrayTextButton?,
    noContent: Boolean,
    hasDivider: Boolean,
    width: Float,
    stacked: Boolean = false,
    color: NNColor,
    testTags: BottomTrayTestTags
) {
    // The column path paints NNColors.backgroundDefault. The color argument is only applied in the
    // stacked row below.
    if (!stacked) {
        Column(
            modifier = Modifier
                .background(
                    color = NNColors.backgroundDefault.value
                )
                .fillMaxWidth()
                .then(
                    primary?.let {
                        // Padding is added only when primary exists, so an empty column takes no
                        // space. The top is spacing05 when there is no content or there is a
                        // divider, and 0 otherwise. Example: content with hasDivider false gives
                        // 0.
                        Modifier.padding(
                            start = NNSpacings.spacing05.value,
                            top = if (noContent) NNSpacings.spacing05.value
                            else if (hasDivider) NNSpacings.spacing05.value
                            else 0.dp,
                            end = NNSpacings.spacing05.value,
                            bottom = NNSpacings.spacing05.value
                        )
                    } ?: Modifier
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Nothing is drawn without primary. The secondary button is nested inside this block,
            // so it is ignored when primary is null.
            primary?.let {
                // The width fraction is applied per button. The caller's own button modifier is
                // chained after the size and the test tag.
                NNTextButton(
                    modifier = Modifier
                        .fillMaxWidth(fraction = width)
                        .testTag(testTags.ctaButtonTestTag)
                        .then(it.modifier),
                    text = it.text,
                    type = it.type,
                    dimension = it.size,
                    state = it.state,
                    isDark = it.isDark,
                    iconImage = it.iconImage,
                    onClick = it.onClickAction
                )

                // A vertical spacer of spacing05 separates the two stacked buttons only when a
                // secondary exists.
                secondary?.let { secondButton ->
                    Spacer(
                        modifier = Modifier
                            .height(NNSpacings.spacing05.value)
                    )

                    NNTextButton(
                        modifier = Modifier
                            .fillMaxWidth(fraction = width)
                            .testTag(testTags.ctaButtonSecondTestTag)
                            .then(secondButton.modifier),
                        text = secondButton.text,
                        type = secondButton.type,
                        dimension = secondButton.size,
                        state = secondButton.state,
                        isDark = secondButton.isDark,
                        iconImage = secondButton.iconImage,
                        onClick = secondButton.onClickAction
                    )
                }
            }
        }
    } else {
        // The whole row, including its background and padding, exists only when primary is
        // non-null. The width fraction is not used on this path.
        primary?.let {
            Row(
                modifier = Modifier
                    .background(
                        color = color.value
                    )
                    .fillMaxWidth()
                    .padding(
                        start = NNSpacings.spacing05.value,
                        top = if (noContent) NNSpacings.spacing05.value
                        else if (hasDivider) NNSpacings.spacing05.value
                        else 0.dp,
                        end = NNSpacings.spacing05.value,
                        bottom = NNSpacings.spacing05.value
                    ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Center
            ) {
                // weight(1f) lets the primary fill the row alone. With a secondary, both get
                // weight 1 and split the space left after the spacer equally.
                NNTextButton(
                    modifier = Modifier
                        .weight(1f)
                        .testTag(testTags.ctaButtonTestTag)
                        .then(it.modifier),
                    text = it.text,
                    type = it.type,
                    dimension = it.size,
                    state = it.state,
                    isDark = it.isDark,
                    iconImage = it.iconImage,
                    onClick = it.onClickAction
                )

                // A horizontal spacer of spacing05 goes between the two buttons only when a
                // secondary is present.
                secondary?.let { secondButton ->
                    Spacer(
                        modifier = Modifier
                            .width(NNSpacings.spacing05.value)
                    )

                    NNTextButton(
                        modifier = Modifier
                            .weight(1f)
                            .testTag(testTags.ctaButtonSecondTestTag)
                            .then(secondButton.modifier),
                        text = secondButton.text,
                        type = secondButton.type,
                        dimension = secondButton.size,
                        state = secondButton.state,
                        isDark = secondButton.isDark,
                        iconImage = secondButton.iconImage,
                        onClick = secondButton.onClickAction
                    )
                }
            }
        }
    }
}

/**
 * Maps one BottomTrayContent onto NNListRow. It works out the padding from whether there is a
 * checkbox, which side it sits on, and whether the row is the enabled main row.
 */
@Composable
fun SelectionRow(
    listRow: BottomTrayContent,
    enabled: Boolean,
    width: Float,
) {
    // A leading checkbox row gets only 5.dp of outer start padding. Every other row, including one
    // with a trailing checkbox, gets spacing03.
    val leftPadding =
        if (listRow.checkbox != null && !listRow.isTrailing) 5.dp
        else NNSpacings.spacing03.value

    val title = listRow.title

    // remember keeps the same interaction source across recompositions, so press state is not lost
    // when the row redraws.
    val interactionSource = remember { MutableInteractionSource() }
    // A ripple is shown only when the row has an onClick. Rows without one get a null indication
    // and show no press feedback.
    val indication = if (listRow.onClick != null) LocalIndication.current else null

    val padding =
        if (listRow.checkbox != null) {
            // With a checkbox, start and end depend on the side. Trailing uses spacing04 start and
            // spacing05 end, leading uses spacing05 start and 0 end. The top padding is taken from
            // contentPadding only for the enabled row.
            PaddingValues(
                start = if (listRow.isTrailing) NNSpacings.spacing04.value else NNSpacings.spacing05.value,
                top = if (enabled) listRow.contentPadding.calculateTopPadding() else 0.dp,
                end = if (listRow.isTrailing) NNSpacings.spacing05.value else 0.dp,
                bottom = listRow.contentPadding.calculateBottomPadding()
            )
        } else {
            // Without a checkbox, the bottom padding is spacing05 if any optional part is set. It
            // drops to 0 only when content, product, suffix, both icons and both slots are all
            // null, so a title-only row has no bottom gap.
            PaddingValues(
                start = NNSpacings.spacing04.value,
                top = NNSpacings.spacing05.value,
                bottom = if (
                    listRow.content == null
                    && listRow.product == null
                    && listRow.suffix == null
                    && listRow.iconLeft == null
                    && listRow.iconRight == null
                    && listRow.slotLeft == null
                    && listRow.slotRight == null
                ) 0.dp else NNSpacings.spacing05.value
            )
        }

    // Local helper that packs checkbox state into a ListRow.Selection. The only caller passes
    // CHECKBOX as the type.
    fun createSelectionPalette(
        selected: Boolean,
        enabled: Boolean,
        error: Boolean,
        type: ListRow.Selection.Type,
        arrangement: ListRow.Selection.Arrangement,
        onIsSelectedChanged: (Boolean) -> Unit
    ): ListRow.Selection {
        return ListRow.Selection(
            type = type,
            arrangement = arrangement,
            isEnabled = enabled,
            isError = error,
            isSelected = selected,
            onIsSelectedChanged = onIsSelectedChanged
        )
    }

    // The clickable's own handler does nothing. It only ties the remembered interaction source and
    // the optional ripple to the row. The click itself is passed on as listRow.onClick.
    NNListRow(
        modifier = Modifier
            .fillMaxWidth(width)
            .background(
                color = NNColors.backgroundDefault.value,
            )
            .padding(
                start = leftPadding,
                end = NNSpacings.spacing05.value
            )
            .clickable(
                interactionSource = interactionSource,
                indication = indication,
                onClick = {}
            ),
        title = title,
        divider = ListRow.DividerConfig(
            enabled = listRow.hasDivider
        ),
        content = listRow.content?.copy(
            textStyle = NNStyles.textSMMedium,
            textPalette = NNColors.foregroundSubtle
        ),
        paddingValues = padding,
        product = listRow.product,
        suffix = listRow.suffix,
        background = listRow.background,
        iconLeft = listRow.iconLeft,
        iconRight = listRow.iconRight,
        slotLeft = listRow.slotLeft,
        slotRight = listRow.slotRight,
        shape = listRow.shape,
        selection = listRow.checkbox?.let {
            // The checkbox's state and callback are copied across as they are. isTrailing only
            // chooses the END or START arrangement.
            createSelectionPalette(
                selected = it.isSelected,
                enabled = it.isEnabled,
                error = it.isError,
                arrangement = if (listRow.isTrailing) ListRow.Selection.Arrangement.END else ListRow.Selection.Arrangement.START,
                type = ListRow.Selection.Type.CHECKBOX,
                onIsSelectedChanged = it.onIsSelectedChanged
            )
        },
        onClick = listRow.onClick
    )
}

/**
 * Preview with hasDivider = true, so the quantity selector keeps its spacing05 top padding under a
 * leading checkbox row.
 */
@Preview(showBackground = true, name = "Quantity selector with divider")
@Composable
private fun NNBottomTrayPreviewQuantityWithDivider() {
    // The builder wraps the plain description text as an AnnotatedString, as ListRow.Content
    // expects.
    val builder = AnnotatedString.Builder()
    builder.append("Description")
    val formattedAnnotatedString: AnnotatedString = builder.toAnnotatedString()

    // A Quantity action with a quantity of 1 and adding enabled. The callbacks are empty, so the
    // preview does not react to taps.
    NNBottomTray(
        content = BottomTrayContent(
            content = ListRow.Content(
                primaryText = formattedAnnotatedString
            ),
            checkbox = BottomTrayCheckbox(
                isEnabled = true,
                onIsSelectedChanged = { },
            ),
            hasDivider = true,
            isTrailing = false
        ),
        action = BottomTrayAction.Quantity(
            quantitySelector = BottomTrayQuantitySelector(
                title = "Add items",
                state = NNQuantitySelectorConfig.Default(quantity = 1, isAddEnabled = true),
                onIncrement = {},
                onDecrement = {},
                onRemove = {}
            )
        )
    )
}

/**
 * Same setup as the previous preview, but hasDivider is left at its default.
 */
@Preview(showBackground = true, name = "Quantity selector without divider")
@Composable
private fun NNBottomTrayPreviewQuantityWithoutDivider() {
    val builder = AnnotatedString.Builder()
    builder.append("Description")
    val formattedAnnotatedString: AnnotatedString = builder.toAnnotatedString()

    // Only the divider flag differs from the previous preview, so comparing the two shows how the
    // selector's top padding changes.
    NNBottomTray(
        content = BottomTrayContent(
            content = ListRow.Content(
                primaryText = formattedAnnotatedString
            ),
            checkbox = BottomTrayCheckbox(
                isEnabled = true,
                onIsSelectedChanged = { },
            ),
            isTrailing = false
        ),
        action = BottomTrayAction.Quantity(
            quantitySelector = BottomTrayQuantitySelector(
                title = "Add items",
                state = NNQuantitySelectorConfig.Default(quantity = 1, isAddEnabled = true),
                onIncrement = {},
                onDecrement = {},
                onRemove = {}
            )
        )
    )
}

/**
 * Preview of a Cta action with one medium secondary-type button. isTrailing and hasDivider are
 * left at their defaults.
 */
@Preview(showBackground = true, name = "Selection trailing")
@Composable
private fun NNBottomTrayPreviewSelectionTrailing() {
    val builder = AnnotatedString.Builder()
    builder.append("Description")
    val formattedAnnotatedString: AnnotatedString = builder.toAnnotatedString()

    // No secondary button is given, so RenderButtons draws only the primary, in the non-stacked
    // column.
    NNBottomTray(
        content = BottomTrayContent(
            content = ListRow.Content(
                primaryText = formattedAnnotatedString
            ),
            checkbox = BottomTrayCheckbox(
                isEnabled = true,
                onIsSelectedChanged = { },
            ),
        ),
        action = BottomTrayAction.Cta(
            primary = BottomTrayTextButton(
                text = "Primary Button",
                size = NNButtonDimension.MEDIUM,
                type = NNButtonType.SECONDARY,
                state = NNButtonState.DEFAULT,
                onClickAction = { }
            )
        )
    )
}
