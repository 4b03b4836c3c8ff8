/*
 * Draws a shopping-cart quantity control that switches between an add button, a split minus/plus
 * control, a remove button and a disabled state. NNQuantitySelector picks the state from the
 * config and lays out the quantity label. QuantitySelector measures its container and uses one
 * boolean transition (quantity above zero) to animate sizes, colors, alpha, scale and the plus
 * icon offset. It passes those values to DecrementButton and IncrementButton, which draw
 * overlapping rounded boxes in the same BoxScope. Nothing animates until the first tap sets the
 * local isExpanded flag; before that, every value comes from its settled target.
 */
package com.lanrevo.nespresso.component

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.EaseInOutQuad
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.token.toNnColor
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText

/**
 * Shared easing for every tween below, so all the selector's animations use the same curve.
 */
private val easeInOutQuad = EaseInOutQuad

/**
 * Chooses the rendering from the config: Default draws the animated selector plus a quantity
 * label, Disabled and Remove draw static boxes. The caller's modifier goes to the inner selector
 * or button, not to the outer Row or Box. On the Default path onRemove is never called, and on the
 * Remove path only onRemove is.
 */
@Composable
fun NNQuantitySelector(
    modifier: Modifier = Modifier,
    config: NNQuantitySelectorConfig,
    type: NNQuantitySelectorType = NNQuantitySelectorType.HorizontalCompact,
    onIncrement: () -> Unit = {},
    onDecrement: () -> Unit = {},
    onRemove: () -> Unit = {},
    tags: NNQuantitySelectorTags = NNQuantitySelectorTags(),
) {
    when (config) {
        is NNQuantitySelectorConfig.Default -> {
            // In the vertical layout the number sits beside the control: it is end-aligned in a
            // box at least 36dp wide, so the gap to the selector stays put as the digit count
            // changes.
            if (type == NNQuantitySelectorType.Vertical) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.widthIn(min = 36.dp),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        QuantityLabel(config.quantity, tags)
                    }
                    Spacer(Modifier.width(NNSpacings.spacing04.value))
                    QuantitySelector(
                        modifier = modifier,
                        quantity = config.quantity,
                        isIncrementEnabled = config.isAddEnabled,
                        type = type,
                        onIncrement = onIncrement,
                        onDecrement = onDecrement,
                        tags = tags,
                    )
                }
            } else {
                // In the horizontal layouts the label is drawn after the selector in the same Box,
                // so it paints on top of the button backgrounds, centered between minus and plus.
                Box {
                    QuantitySelector(
                        modifier = modifier,
                        quantity = config.quantity,
                        isIncrementEnabled = config.isAddEnabled,
                        type = type,
                        onIncrement = onIncrement,
                        onDecrement = onDecrement,
                        tags = tags,
                    )
                    Box(Modifier.align(Alignment.Center)) {
                        QuantityLabel(config.quantity, tags)
                    }
                }
            }
        }
        is NNQuantitySelectorConfig.Disabled -> DisabledButton(modifier, type, config.text, tags)
        is NNQuantitySelectorConfig.Remove -> RemoveButton(modifier, type, tags, onRemove)
    }
}

/**
 * Owns the animation state shared by the two buttons. The measured container size feeds
 * incrementMinSize and pivotOffset, each animated value is replaced by a fixed value until
 * isExpanded is true, and the results are passed down as plain Dp, Color and Float values.
 */
@Composable
private fun QuantitySelector(
    modifier: Modifier,
    quantity: Int,
    isIncrementEnabled: Boolean,
    type: NNQuantitySelectorType,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
    tags: NNQuantitySelectorTags,
) {
    val view = LocalView.current
    val density = LocalDensity.current
    // Stays false until the first tap and is never reset here; while false, sizes and colors use
    // their settled values, so a control that first appears with items shows no animation.
    var isExpanded by remember { mutableStateOf(false) }
    // Both sizes are 0dp on the first composition and are filled in by onGloballyPositioned after
    // layout, which triggers another composition with real sizes.
    var contentWidth: Dp by remember { mutableStateOf(0.dp) }
    var contentHeight: Dp by remember { mutableStateOf(0.dp) }
    val isVertical = type is NNQuantitySelectorType.Vertical
    val iconSize = 24.dp

    // Width of each half once items exist: 32dp for the compact and vertical types, a third of the
    // container but never under 98dp for HorizontalFull. A 360dp container gives 120dp; before
    // measuring, 0/3 is raised to 98dp.
    val incrementSizeWhenVisible = when (type) {
        NNQuantitySelectorType.Vertical, NNQuantitySelectorType.HorizontalCompact -> 32.dp
        is NNQuantitySelectorType.HorizontalFull ->
            (contentWidth / 3).coerceAtLeast(98.dp)
    }

    // Cross-axis thickness of the buttons: their height in horizontal layouts and, in the vertical
    // layout, the height of each half.
    val incrementButtonSize = when (type) {
        NNQuantitySelectorType.Vertical, NNQuantitySelectorType.HorizontalCompact -> 32.dp
        is NNQuantitySelectorType.HorizontalFull -> 48.dp
    }

    val contentSize = when (isVertical) {
        true -> contentHeight
        else -> contentWidth
    }

    // Size of each half when empty: half the container plus one corner radius, so the two halves
    // overlap by two radii across the middle and together span the whole container. A 200dp width
    // gives 100dp plus the radius each.
    val incrementMinSize = contentSize / 2 + NNRadii.radiusSM.value

    // One transition keyed only on whether quantity is above zero; changes between positive
    // counts, such as 2 to 3, do not restart any of the animations derived from it.
    val transition = updateTransition(targetState = quantity > 0, label = "quantityTransition")

    // Animates the halves between their item-present size and incrementMinSize over 250ms; the
    // vertical type uses incrementButtonSize because its halves grow along the height.
    val animatedBackgroundSize by transition.animateDp(
        transitionSpec = { tween(250, 0, easeInOutQuad) },
        label = "animatedBackgroundSize",
    ) { hasItems ->
        when {
            hasItems && !isVertical -> incrementSizeWhenVisible
            hasItems && isVertical -> incrementButtonSize
            else -> incrementMinSize
        }
    }

    // Before the first tap, both halves use incrementSizeWhenVisible whatever the quantity;
    // IncrementButton's full-size box then covers them when quantity is zero.
    val backgroundSize = if (isExpanded) animatedBackgroundSize else incrementSizeWhenVisible

    val animatedBackgroundColor by transition.animateColor(
        transitionSpec = { tween(250, 0, easeInOutQuad) },
        label = "animatedBackgroundColor",
    ) { hasItems ->
        if (hasItems) {
            NNColors.backgroundSuccess.value
        } else {
            NNColors.backgroundShopping.value
        }
    }

    // Before the first tap the halves are always the success color; the shopping color only
    // appears through the animation once expanded.
    val backgroundColor = if (isExpanded) animatedBackgroundColor else NNColors.backgroundSuccess.value

    // Offset of the plus icon from its edge once items are in the cart
    val pivotOffset = if (isVertical) {
        // Worked example: a 72dp vertical container gives incrementMinSize 36 plus r, so the
        // offset is 36 + r − 16 − r = 20dp, moving the centered icon from 36dp to the 16dp center
        // of the top 32dp half. The radius always cancels out.
        incrementMinSize - (incrementButtonSize / 2f) - NNRadii.radiusSM.value
    } else {
        incrementMinSize - (incrementSizeWhenVisible / 2f) - NNRadii.radiusSM.value
    }

    val animatedButtonPosition by transition.animateDp(
        transitionSpec = { tween(250, 0, easeInOutQuad) },
        label = "animatedPivotButtonPosition",
    ) { hasItems ->
        if (hasItems) {
            pivotOffset
        } else {
            0.dp
        }
    }

    // Chooses between the animated and settled offsets. Before measuring, pivotOffset is −16dp for
    // compact (0 + r − 16 − r), so the value is clamped at zero.
    val buttonPosition = when {
        isExpanded -> animatedButtonPosition
        quantity > 0 -> pivotOffset
        else -> 0.dp
    }.coerceAtLeast(0.dp)

    val animatedButtonColor by transition.animateColor(
        transitionSpec = { tween(250, 0, easeInOutQuad) },
        label = "animatedPivotButtonColor",
    ) { hasItems ->
        if (hasItems) {
            NNColors.foregroundShopping.value
        } else {
            NNColors.foregroundLight.value
        }
    }

    // A disabled increment always gets the subtle color, ahead of the animated and settled cases.
    val buttonColor = when {
        !isIncrementEnabled -> NNColors.foregroundSubtle.value
        isExpanded -> animatedButtonColor
        quantity > 0 -> NNColors.foregroundShopping.value
        else -> NNColors.foregroundLight.value
    }

    // Fades the icons to 80% when the transition targets zero items; HorizontalFull's plus icon
    // and the minus icon use this value, and it stays at 1 until the first tap.
    val animatedAlpha by transition.animateFloat(
        transitionSpec = { tween(250, 0, easeInOutQuad) },
        label = "animatedSteadyButtonAlpha",
    ) { hasItems ->
        if (hasItems) {
            1f
        } else {
            .8f
        }
    }

    val buttonAlpha = if (isExpanded) animatedAlpha else 1f

    // Same 1 to 0.8 curve as the alpha, applied to scale for the same icons.
    val animatedScale by transition.animateFloat(
        transitionSpec = { tween(250, 0, easeInOutQuad) },
        label = "animatedSteadyButtonScale",
    ) { hasItems ->
        if (hasItems) {
            1f
        } else {
            .8f
        }
    }

    val buttonScale = if (isExpanded) animatedScale else 1f

    // The vertical control stretches to its parent's height with a 72dp minimum; the horizontal
    // types stretch to full width with the button thickness as minimum height.
    val boxContainerModifier = when (type) {
        NNQuantitySelectorType.Vertical -> modifier
            .fillMaxHeight()
            .defaultMinSize(minHeight = 72.dp)
        else -> modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = incrementButtonSize)
    }

    Box(
        modifier = boxContainerModifier.onGloballyPositioned {
            // Converts the measured pixel size to dp through the current density; these writes
            // feed incrementMinSize and pivotOffset on the next composition.
            contentWidth = with(density) { it.size.width.toDp() }
            contentHeight = with(density) { it.size.height.toDp() }
        },
    ) {
        // Sets isExpanded before calling onDecrement, so the recomposition caused by the new
        // quantity already uses animated values. The lambda is remembered per callback and view,
        // so it is rebuilt when the caller passes a new lambda.
        val handleDecrement = remember(onDecrement, view) {
            {
                isExpanded = true
                onDecrement()
                performHaptic(view)
            }
        }

        // Drawn first so that IncrementButton's boxes and icons paint above it where the halves
        // overlap.
        DecrementButton(
            type = type,
            quantity = quantity,
            isExpanded = isExpanded,
            isVertical = isVertical,
            backgroundSize = backgroundSize,
            incrementSizeWhenVisible = incrementSizeWhenVisible,
            incrementButtonSize = incrementButtonSize,
            incrementMinSize = incrementMinSize,
            iconSize = iconSize,
            buttonAlpha = buttonAlpha,
            buttonScale = buttonScale,
            backgroundColor = backgroundColor,
            tags = tags,
            onClick = handleDecrement,
        )

        // Same ordering as the decrement handler: expand first, then notify the caller, then play
        // haptic feedback.
        val handleIncrement = remember(onIncrement, view) {
            {
                isExpanded = true
                onIncrement()
                performHaptic(view)
            }
        }

        IncrementButton(
            type = type,
            quantity = quantity,
            isExpanded = isExpanded,
            isVertical = isVertical,
            addEnabled = isIncrementEnabled,
            backgroundSize = backgroundSize,
            incrementSizeWhenVisible = incrementSizeWhenVisible,
            incrementButtonSize = incrementButtonSize,
            incrementMinSize = incrementMinSize,
            contentWidth = contentWidth,
            contentHeight = contentHeight,
            iconSize = iconSize,
            buttonPosition = buttonPosition,
            buttonAlpha = buttonAlpha,
            buttonScale = buttonScale,
            backgroundColor = backgroundColor,
            iconColor = buttonColor,
            tags = tags,
            onClick = handleIncrement,
        )

        // Only HorizontalFull carries a title; it is visible only at quantity zero and fades in
        // and out over the buttons.
        if (type is NNQuantitySelectorType.HorizontalFull) {
            ButtonLabel(
                modifier = Modifier.align(Alignment.Center),
                label = type.title,
                isVisible = quantity == 0,
            )
        }
    }
}

/**
 * Plays the VIRTUAL_KEY haptic on the given view after each tap.
 */
private fun performHaptic(view: View) {
    if (view.isHapticFeedbackEnabled) {
        view.isHapticFeedbackEnabled = true
    }
    view.performHapticFeedback(
        HapticFeedbackConstants.VIRTUAL_KEY,
    )
}

/**
 * Draws the left half (bottom half for vertical) and, when appropriate, the minus icon. The box is
 * always composed, even when empty, where it sits under the full add button drawn later.
 */
@Composable
private fun BoxScope.DecrementButton(
    type: NNQuantitySelectorType,
    quantity: Int,
    isExpanded: Boolean,
    isVertical: Boolean,
    backgroundSize: Dp,
    incrementSizeWhenVisible: Dp,
    incrementButtonSize: Dp,
    incrementMinSize: Dp,
    iconSize: Dp,
    buttonAlpha: Float,
    buttonScale: Float,
    backgroundColor: Color,
    tags: NNQuantitySelectorTags,
    onClick: () -> Unit,
) {
    val decrementAlignment = when (type) {
        NNQuantitySelectorType.Vertical -> Alignment.BottomCenter
        else -> Alignment.CenterStart
    }

    // The box is clipped and given a background with the same rounded shape, and is clickable at
    // every size, so taps on the visible part of the minus half always call the decrement handler.
    Box(
        Modifier
            .clip(NNShape.RoundCornerRectangle(NNRadii.radiusSM).value)
            .run {
                // Horizontal halves change width with backgroundSize; vertical halves keep a fixed
                // width and change height instead.
                if (isVertical) {
                    width(incrementSizeWhenVisible)
                } else {
                    width(backgroundSize)
                }
            }
            .run {
                if (isVertical) {
                    height(backgroundSize)
                } else {
                    height(incrementButtonSize)
                }
            }
            .align(decrementAlignment)
            .background(backgroundColor, NNShape.RoundCornerRectangle(NNRadii.radiusSM).value)
            .clickable { onClick() }
            .testTag(tags.decrementButtonSplitTag),
    )

    // Reads as (quantity above zero and not yet expanded) or (size differs from incrementMinSize).
    // The icon therefore shows in the settled item state and during any growing or shrinking
    // animation, and disappears only once an expanded, empty control has settled at the minimum
    // size.
    if (quantity > 0 && !isExpanded || backgroundSize != incrementMinSize) {
        // Padding centers the 24dp icon within the 32dp or 48dp half: (32 − 24) / 2 = 4dp from the
        // bottom or start edge.
        val padding = when (type) {
            NNQuantitySelectorType.Vertical ->
                PaddingValues(
                    bottom = (incrementButtonSize - iconSize) / 2,
                )
            else ->
                PaddingValues(
                    start = (incrementSizeWhenVisible - iconSize) / 2,
                )
        }

        NNIcon(
            image = NNIconImage(R.drawable.ic_24_symbol_minus),
            modifier = Modifier
                .align(decrementAlignment)
                .padding(padding)
                .graphicsLayer {
                    alpha = buttonAlpha
                    scaleX = buttonScale
                    scaleY = buttonScale
                }
                .testTag(tags.decrementIconTag),
            color = NNColors.foregroundShopping,
        )
    }
}

/**
 * Draws the right half (top half for vertical), a full-size add button when empty, and the plus
 * icon, whose placement depends on the type and measurement state. Disabled increment turns the
 * half muted and non-clickable.
 */
@Composable
private fun BoxScope.IncrementButton(
    type: NNQuantitySelectorType,
    quantity: Int,
    isExpanded: Boolean,
    isVertical: Boolean,
    addEnabled: Boolean,
    backgroundSize: Dp,
    incrementSizeWhenVisible: Dp,
    incrementButtonSize: Dp,
    incrementMinSize: Dp,
    contentWidth: Dp,
    contentHeight: Dp,
    iconSize: Dp,
    buttonPosition: Dp,
    buttonAlpha: Float,
    buttonScale: Float,
    backgroundColor: Color,
    iconColor: Color,
    tags: NNQuantitySelectorTags,
    onClick: () -> Unit,
) {
    val incrementAlignment = when (type) {
        NNQuantitySelectorType.Vertical -> Alignment.TopCenter
        else -> Alignment.CenterEnd
    }

    // Mirrors the decrement box on the opposite edge; when both are at incrementMinSize they meet
    // with the overlap computed in QuantitySelector.
    Box(
        Modifier
            .clip(NNShape.RoundCornerRectangle(NNRadii.radiusSM).value)
            .run {
                if (isVertical) {
                    width(incrementSizeWhenVisible)
                } else {
                    width(backgroundSize)
                }
            }
            .run {
                if (isVertical) {
                    height(backgroundSize)
                } else {
                    height(incrementButtonSize)
                }
            }
            .align(incrementAlignment)
            .background(
                color = if (addEnabled) {
                    backgroundColor
                } else {
                    NNColors.backgroundMuted.value
                },
                shape = NNShape.RoundCornerRectangle(NNRadii.radiusSM).value,
            )
            .clickable(enabled = addEnabled) { onClick() }
            .testTag(tags.incrementButtonSplitTag),
    )

    // Drawn when empty before the first tap, or whenever the animated size has settled at
    // incrementMinSize. It fills the whole container above both halves, so it takes all taps,
    // including those over the minus half, and sends them to increment.
    if (quantity == 0 && !isExpanded || backgroundSize == incrementMinSize) {
        val fullSize = if (isVertical) {
            Modifier.fillMaxHeight().width(incrementSizeWhenVisible)
        } else {
            Modifier.fillMaxWidth().height(incrementButtonSize)
        }

        Box(
            fullSize
                .clip(NNShape.RoundCornerRectangle(NNRadii.radiusSM).value)
                .background(
                    NNColors.backgroundShopping.value,
                    NNShape.RoundCornerRectangle(NNRadii.radiusSM).value,
                )
                .clickable(enabled = addEnabled) { onClick() }
                .testTag(tags.incrementButtonFullTag),
        )
    }

    // Whether the plus icon sits at the button's edge instead of the center
    val alignIconToEdge =
        when (type) {
            // Compact and vertical center the icon once the container is measured and rely on the
            // translation to reach the edge; only before measuring, with items present, is it
            // pinned to the edge with padding. HorizontalFull always pins it to the end.
            NNQuantitySelectorType.HorizontalCompact ->
                contentWidth == 0.dp && quantity > 0
            is NNQuantitySelectorType.HorizontalFull ->
                true
            NNQuantitySelectorType.Vertical ->
                contentHeight == 0.dp && quantity > 0
        }

    val isFull = type is NNQuantitySelectorType.HorizontalFull

    // Leaves out the plus icon for HorizontalFull only when it is empty or expanded and the size
    // has settled at the minimum; in every other case the icon is drawn.
    if (!(isFull && (quantity <= 0 || isExpanded) && backgroundSize == incrementMinSize)) {
        // With a 120dp HorizontalFull half, end padding is (120 − 24) / 2 = 48dp, centering the
        // icon in that half.
        val padding = if (isVertical) {
            if (alignIconToEdge) {
                PaddingValues(
                    top = (incrementButtonSize - iconSize) / 2,
                )
            } else {
                PaddingValues(0.dp)
            }
        } else {
            if (alignIconToEdge) {
                PaddingValues(
                    end = (incrementSizeWhenVisible - iconSize) / 2,
                )
            } else {
                PaddingValues(0.dp)
            }
        }

        NNIcon(
            image = NNIconImage(R.drawable.ic_24_symbol_plus),
            modifier = Modifier
                .align(if (alignIconToEdge) incrementAlignment else Alignment.Center)
                .padding(padding)
                .graphicsLayer {
                    // HorizontalFull only fades and scales its icon; compact slides it right and
                    // vertical slides it up by buttonPosition, with the sign flipped because
                    // positive translationY moves downward.
                    when (type) {
                        is NNQuantitySelectorType.HorizontalFull -> {
                            alpha = buttonAlpha
                            scaleX = buttonScale
                            scaleY = buttonScale
                        }
                        NNQuantitySelectorType.HorizontalCompact -> {
                            translationX = buttonPosition.toPx()
                        }
                        NNQuantitySelectorType.Vertical -> {
                            translationY = -buttonPosition.toPx()
                        }
                    }
                }
                .testTag(tags.incrementIconTag),
            color = (
                if (isFull) {
                    if (addEnabled) {
                        NNColors.foregroundShopping.value
                    } else {
                        NNColors.foregroundSubtle.value
                    }
                } else {
                    iconColor
                }
                ).toNnColor(),
        )
    }
}

/**
 * Single danger-colored button covering the control's footprint, with a centered remove icon;
 * every tap calls onClick.
 */
@Composable
private fun RemoveButton(
    modifier: Modifier,
    type: NNQuantitySelectorType,
    tags: NNQuantitySelectorTags,
    onClick: () -> Unit,
) {
    // Same footprint as the split control: 32dp thick for compact and vertical, 48dp tall for
    // HorizontalFull.
    val size = when (type) {
        NNQuantitySelectorType.HorizontalCompact -> modifier.fillMaxWidth().height(32.dp)
        is NNQuantitySelectorType.HorizontalFull -> modifier.fillMaxWidth().height(48.dp)
        NNQuantitySelectorType.Vertical -> modifier.fillMaxHeight().width(32.dp)
    }

    Box(
        modifier = size
            .clip(RoundedCornerShape(NNRadii.radiusSM.value))
            .background(NNColors.backgroundDanger.value)
            .clickable { onClick() }
            .testTag(tags.removeButtonTag),
        contentAlignment = Alignment.Center,
    ) {
        NNIcon(
            image = NNIconImage(R.drawable.ic_24_symbol_remove),
            color = NNColors.foregroundDanger,
        )
    }
}

/**
 * Non-interactive muted box matching the other states' footprint; it has no click handler.
 */
@Composable
private fun DisabledButton(
    modifier: Modifier,
    type: NNQuantitySelectorType,
    text: String,
    tags: NNQuantitySelectorTags,
) {
    val size = when (type) {
        NNQuantitySelectorType.HorizontalCompact -> modifier.fillMaxWidth().height(32.dp)
        is NNQuantitySelectorType.HorizontalFull -> modifier.fillMaxWidth().height(48.dp)
        NNQuantitySelectorType.Vertical -> modifier.fillMaxHeight().width(32.dp)
    }

    Box(
        modifier = size
            .clip(RoundedCornerShape(NNRadii.radiusSM.value))
            .background(NNColors.backgroundMuted.value),
        contentAlignment = Alignment.Center,
    ) {
        // The 32dp vertical strip shows only a subtle plus icon, tagged like the live increment
        // icon; horizontal types show the given text instead.
        if (type is NNQuantitySelectorType.Vertical) {
            NNIcon(
                image = NNIconImage(R.drawable.ic_24_symbol_plus),
                modifier = Modifier.testTag(tags.incrementIconTag),
                color = NNColors.foregroundSubtle,
            )
        } else {
            NNText(
                text = text,
                style = NNStyles.textSMMedium,
                modifier =
                Modifier
                    .padding(horizontal = NNSpacings.spacing05.value)
                    .testTag(tags.disabledLabelTag),
                color = NNColors.foregroundSubtle,
                textAlign = TextAlign.Start,
                minLines = 1,
            )
        }
    }
}

/**
 * Animates the number whenever quantity changes. The new value starts after an 83ms delay and runs
 * 166ms while the old one fades and shrinks over 166ms, so they overlap for 83ms and the change
 * ends at 249ms.
 */
@Composable
private fun QuantityLabel(
    quantity: Int,
    tags: NNQuantitySelectorTags,
) {
    val durationMillis = 166
    val delayMillis = 83

    AnimatedContent(
        targetState = quantity,
        transitionSpec = {
            (
                scaleIn(tween(durationMillis, delayMillis, easeInOutQuad), initialScale = 0.8f) +
                    fadeIn(tween(durationMillis, delayMillis, easeInOutQuad), initialAlpha = 0f)
                ) togetherWith (
                fadeOut(tween(durationMillis, easing = easeInOutQuad), targetAlpha = 0f) +
                    scaleOut(tween(durationMillis, easing = easeInOutQuad), targetScale = 0.8f)
                )
        },
        contentAlignment = Alignment.Center,
        label = "",
    ) { value ->
        NNText(
            text = if (value == 0) " " else value.toString(),
            style = NNStyles.textMDBold,
            modifier = Modifier.testTag(tags.quantityLabelTag),
            color = NNColors.foregroundShopping,
        )
    }
}

/**
 * Title shown over an empty HorizontalFull button; its fade timing follows the 250ms background
 * animation.
 */
@Composable
private fun ButtonLabel(
    modifier: Modifier,
    label: String,
    isVisible: Boolean,
) {
    Box(modifier, contentAlignment = Alignment.TopStart) {
        // Fade-out starts at once while fade-in waits 125ms, so each fade takes 125ms and the full
        // change takes 250ms.
        AnimatedVisibility(
            visible = isVisible,
            enter = fadeIn(
                tween(
                    durationMillis = 125,
                    delayMillis = 125,
                    easing = easeInOutQuad,
                ),
            ),
            exit = fadeOut(
                tween(
                    durationMillis = 125,
                    delayMillis = 0,
                    easing = easeInOutQuad,
                ),
            ),
        ) {
            NNText(
                text = label,
                style = NNStyles.textMDMedium,
                modifier = Modifier.padding(horizontal = NNSpacings.spacing05.value),
                color = NNColors.foregroundLight,
            )
        }
    }
}
