/*
 * Draws one tab of a bottom navigation row: an icon above a one-line label, an oval selection
 * indicator behind the icon, a ripple limited to an area around the icon, and an optional count
 * badge near the icon's top-right corner. NNTabItem fills these slots and compares value with
 * selectedValue to choose styles, semantics and the indicator's animation target.
 * NavigationBarItemBaselineLayout finds each slot by its layoutId and measures it.
 * placeLabelAndIcon works out positions from the incoming constraints, and placeTabContents places
 * each piece. The tab's measured width feeds back into the ripple offset, so the first frame uses
 * a width of zero.
 */
package com.lanrevo.nespresso.component

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.isCurrentLocaleWhitelisted
import kotlin.math.roundToInt

private val verticalPadding: Dp = NNSpacings.spacing05.value
private val bottomPadding: Dp = NNSpacings.spacing01.value
/**
 * Half the gap between spacing09 and spacing06 is added on each side of the icon's width for the
 * ripple and indicator boxes, so an icon as wide as spacing06 gives a box spacing09 wide.
 */
private val iconInset: Dp = ((NNSpacings.spacing09.value - NNSpacings.spacing06.value) / 2)
/**
 * Same idea vertically: added above and below the icon's height, so an icon spacing06 tall gives a
 * box spacing07 tall.
 */
private val indicatorInset: Dp = ((NNSpacings.spacing07.value - NNSpacings.spacing06.value) / 2)
/**
 * Used only as the y component of the offset handed to the mapped ripple interaction source.
 */
private val indicatorOffset: Dp = NNSpacings.spacing04.value
/**
 * How far the badge's left edge is pulled back inside the icon's right edge.
 */
private val counterInset: Dp = NNSpacings.spacing03.value

val NavigationBarItemVerticalPadding: Dp get() = verticalPadding
val NavigationBarItemBottomPadding: Dp get() = bottomPadding

/**
 * Circular badge at least 18dp square; counts above 999 show as "999+" (1000 gives "999+", 999
 * stays "999"). For whitelisted locales it uses the smaller text2XS style plus 1.5dp of bottom
 * padding.
 */
@Composable
fun NotificationCounter(
    counter: Int,
    type: CounterType = CounterType.NOTIFICATION
) = (LocalContext.current).let { context ->
    val modifier = Modifier.defaultMinSize(18.dp, 18.dp)
        .background(type.backgroundColor.value, NNShape.Circle.value)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        NNText(
            modifier = Modifier
                .padding(horizontal = NNSpacings.spacing02.value)
                .padding(bottom = if(context.isCurrentLocaleWhitelisted) 1.5f.dp else 0.dp),
            text = if (counter > 999) "999+" else counter.toString(),
            style = if(context.isCurrentLocaleWhitelisted) NNStyles.text2XSMedium else NNStyles.textXSMedium,
            color = NNColors.foregroundLight,
        )
    }
}

/**
 * Must run inside a RowScope because weight(1f) splits the row's width with sibling tabs. A tab
 * counts as selected when value equals selectedValue, and that one test drives semantics, colours,
 * font weight and the indicator animation.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun <T> RowScope.NNTabItem(
    label: String,
    tag: String,
    iconImage: NNIconImage,
    iconContentDescription: String? = "",
    counterValue: Counter? = null,
    value: T,
    selectedValue: T,
    onTabClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
) {
    val colors = NavigationBarItemDefaults.colors()

    // Shared by combinedClickable and the ripple box. The click has indication = null, so the only
    // visible ripple is the one drawn in the icon area.
    val interactionSource = remember { MutableInteractionSource() }
    // Holds the whole tab's width in pixels, written by onSizeChanged; it starts at 0, so the
    // first composition computes the ripple offset from a zero width.
    var iconWidth = remember { mutableIntStateOf(0) }

    Box(
        modifier = Modifier
            .testTag(tag)
            .semantics { selected = value == selectedValue }
            .combinedClickable(
                onClick = onTabClick,
                onLongClick = onLongClick,
                interactionSource = interactionSource,
                indication = null,
                enabled = true,
                role = Role.Tab
            )
            .weight(1f)
            .onSizeChanged { iconWidth.intValue = it.width },
        contentAlignment = Alignment.Center
    ) {
        // Moves between 0 and 1 over 100ms. It sets the indicator colour's alpha, scales the
        // indicator's measured width, and at exactly 0 removes the indicator from composition.
        val alpha by animateFloatAsState(
            targetValue = if (value == selectedValue) 1f else 0f,
            animationSpec = tween(durationMillis = 100),
            label = ""
        )

        val density = LocalDensity.current
        val rippleWidth = with(density) { NNSpacings.spacing09.value.roundToPx() }
        // Centres a spacing09-wide ripple in the tab: a 120px tab with an 84px ripple gives (120 -
        // 84) / 2 = 18px.
        val xOffset = (iconWidth.intValue - rippleWidth).toFloat() / 2
        val yOffset = with(density) { indicatorOffset.toPx() }
        val offset = Offset(xOffset, yOffset)
        // Keyed on offset, so a new mapped source is built whenever the tab width or density
        // changes the offset.
        val indicatorRipple = remember(offset) {
            MappedInteractionSource(interactionSource, offset)
        }

        NavigationBarItemBaselineLayout(
            indicatorRipple = {
                Box(
                    modifier = Modifier
                        .layoutId("indicatorRipple")
                        .clip(NNShape.Oval.value)
                        .indication(indicatorRipple, ripple())
                )
            },
            indicator = {
                Box(
                    modifier = Modifier
                        .layoutId("indicator")
                        .background(colors.selectedIndicatorColor.copy(alpha = alpha), NNShape.Oval.value)
                )
            },
            icon = {
                Box(
                    modifier = if (value == selectedValue) Modifier.clearAndSetSemantics { } else Modifier,
                    contentAlignment = Alignment.TopStart,
                ) {
                    // When selected, the wrapping Box clears semantics, so this icon's content
                    // description is not exposed; selection is reported through the tab's selected
                    // semantics instead. Unselected icons are tinted foregroundSubtle.
                    if (value == selectedValue) {
                        NNIcon(iconImage, contentDescription = iconContentDescription)
                    } else {
                        NNIcon(
                            iconImage,
                            contentDescription = iconContentDescription,
                            color = NNColors.foregroundSubtle
                        )
                    }
                }
            },
            label = {
                val selected = value == selectedValue
                NNText(
                    text = label,
                    style = if(selected) NNStyles.text2XSBold else NNStyles.text2XSMedium,
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 1,
                    overflow = TextOverflow.Visible,
                    color = if(selected) NNColors.foregroundDefault else NNColors.foregroundSubtle
                )
            },
            counter = {
                if (counterValue != null && counterValue.value > 0) {
                    // Only positive counts draw a badge. A null counter or a value of zero or less
                    // leaves the counter slot empty, but its Box is still measured and placed.
                    NotificationCounter(counterValue.value, counterValue.type)
                }
            },
            indicatorAlpha = alpha
        )
    }
}

/**
 * Every slot is tagged with a layoutId, and the measure policy looks slots up with first, which
 * throws if icon, indicatorRipple, label or counter is missing. Only the indicator is optional,
 * and it is looked up with firstOrNull.
 */
@Composable
private fun NavigationBarItemBaselineLayout(
    indicatorRipple: @Composable () -> Unit,
    indicator: @Composable () -> Unit,
    icon: @Composable () -> Unit,
    label: @Composable () -> Unit,
    counter: @Composable (() -> Unit)?,
    indicatorAlpha: Float
) {
    Layout(
        {
            indicatorRipple()
            // Leaving the indicator out at alpha 0 is why the measure policy and placeTabContents
            // must handle a null indicator placeable.
            if (indicatorAlpha > 0f) {
                indicator()
            }
            Box(Modifier.layoutId("icon"), contentAlignment = Alignment.TopStart) { icon() }
            Box(
                modifier = Modifier
                    .layoutId("label")
                    .alpha(1f)
                    .padding(bottom = bottomPadding),
                contentAlignment = Alignment.TopStart
            ) { label() }
            // Always emitted even when the counter lambda is null, so the measure policy's first
            // lookup for "counter" always finds it.
            Box(Modifier.layoutId("counter"), contentAlignment = Alignment.TopStart) { counter?.invoke() }
        },
        measurePolicy = { measurables, constraints ->

            val iconPlaceable = measurables.first { it.layoutId == "icon" }.measure(constraints)
            val iconRippleWidth = iconPlaceable.width + (iconInset * 2).roundToPx()
            val iconRippleHeight = iconPlaceable.height + (indicatorInset * 2).roundToPx()

            val indicatorRipplePlaceable = measurables.first {
                // The ripple box gets a fixed size of icon plus insets (a 48px icon with a 12px
                // iconInset gives 72px). The indicator below shares its height, but its width is
                // scaled by alpha, so at alpha 0.5 it is 36px.
                it.layoutId == "indicatorRipple"
            }.measure(Constraints.fixed(iconRippleWidth, iconRippleHeight))

            val indicatorPlaceable = measurables
                .firstOrNull { it.layoutId == "indicator" }
                ?.measure(Constraints.fixed((iconRippleWidth * indicatorAlpha).roundToInt(), iconRippleHeight))

            val labelPlaceable = measurables
                .first { it.layoutId == "label" }
                .measure(constraints.copy(minHeight = 0))

            val counterPlaceable = measurables
                .first { it.layoutId == "counter" }
                .measure(constraints = constraints)

            placeLabelAndIcon(
                this,
                labelPlaceable,
                iconPlaceable,
                counterPlaceable,
                indicatorRipplePlaceable,
                indicatorPlaceable,
                constraints,
            )
        }
    )
}

/**
 * The layout takes maxWidth and maxHeight as its own size, so it depends on bounded constraints.
 * The label is anchored to the bottom edge and the icon to the top.
 */
private fun placeLabelAndIcon(
    placementScope: MeasureScope,
    labelPlaceable: Placeable,
    iconPlaceable: Placeable,
    counterPlaceable: Placeable,
    indicatorRipplePlaceable: Placeable,
    indicatorPlaceable: Placeable?,
    constraints: Constraints
) = with(placementScope) {
    val height = constraints.maxHeight
    val baselineOffset = height - labelPlaceable.height
    // With a height of 80, a label 20 tall and an 8px verticalPadding: labelY = 80 - 20 - 8 = 52,
    // and iconY = 8.
    val labelY = baselineOffset - verticalPadding.roundToPx()
    val iconY = verticalPadding.roundToPx()

    val containerWidth = constraints.maxWidth
    // Each piece is centred horizontally by halving the leftover width. A child wider than the
    // container gets a negative x and spills over both sides.
    val labelX = (containerWidth - labelPlaceable.width) / 2
    val iconX = (containerWidth - iconPlaceable.width) / 2
    val rippleX = (containerWidth - indicatorRipplePlaceable.width) / 2
    // Raising the ripple by indicatorInset centres the icon vertically inside the taller ripple
    // box.
    val rippleY = iconY - indicatorInset.roundToPx()

    layout(containerWidth, height) {
        placeTabContents(
            indicatorPlaceable,
            labelPlaceable,
            labelX,
            labelY,
            iconPlaceable,
            iconX,
            iconY,
            indicatorRipplePlaceable,
            rippleX,
            rippleY,
            counterPlaceable,
            containerWidth,
            this
        )
    }
}

/**
 * Places the pieces that placeLabelAndIcon positioned. The indicator and badge positions are
 * derived here from the icon's and ripple's coordinates.
 */
private fun MeasureScope.placeTabContents(
    indicatorPlaceable: Placeable?,
    labelPlaceable: Placeable,
    labelX: Int,
    labelY: Int,
    iconPlaceable: Placeable,
    iconX: Int,
    iconY: Int,
    indicatorRipplePlaceable: Placeable,
    rippleX: Int,
    rippleY: Int,
    counterPlaceable: Placeable,
    containerWidth: Int,
    placementScope: Placeable.PlacementScope,
) = with(placementScope) {

    indicatorPlaceable?.let {
        // The indicator is re-centred on its current animated width, so it grows outward from the
        // middle; its top matches the ripple's top.
        val horizontalOffset = (containerWidth - it.width) / 2
        val verticalOffset = iconY - indicatorInset.roundToPx()
        it.placeRelative(horizontalOffset, verticalOffset)
    }

    labelPlaceable.placeRelative(labelX, labelY)
    iconPlaceable.placeRelative(iconX, iconY)
    indicatorRipplePlaceable.placeRelative(rippleX, rippleY)

    // The badge's left edge sits counterInset inside the icon's right edge: iconX 40, icon width
    // 24 and an inset of 4 give counterX 60. Its top lines up with the ripple's top.
    val counterX = iconX + iconPlaceable.width - counterInset.roundToPx()
    val counterY = rippleY

    counterPlaceable.placeRelative(counterX, counterY)
}
