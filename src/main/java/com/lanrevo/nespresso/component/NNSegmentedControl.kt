/*
 * Draws a pill-shaped segmented control as three layers stacked in one Box: a tinted full-width
 * track, a selection pill that slides sideways, and a row of equal-weight tappable segments on
 * top. The content row measures each segment in onPlaced and reports its x position, width and
 * height upward. NNSegmentedControl keeps these in state and feeds them to the track and the pill,
 * so both take their real size only after the first placement pass. A tap on a default-state
 * segment changes the local selected index, which rebuilds the model through segments.update,
 * starts the pill animation and then calls the caller's onTapItem.
 */
package com.lanrevo.nespresso.component

import androidx.compose.animation.core.animateIntOffsetAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.atom.nespressoShadow
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNOpacity
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNShadowLevel
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.nespresso.util.pxToDp

/**
 * Track tint shared by LayerSegmentsBackground: the default foreground colour at 4% opacity.
 */
val subtleOverlayColor = NNColors.foregroundDefault.alpha(opacity = NNOpacity(0.04f))

@Composable
fun NNSegmentedControl(segments: SegmentedControl.Segments, sizeClass: SegmentedControl.SizeClass, modifier: Modifier = Modifier, onTapItem: (index: Int) -> Unit) {
    // Keyed on segments.selected(), so when the caller passes a different selection the local
    // index resets to it. Until then, local taps override it.
    var selectedIndexState = remember(segments.selected()) { mutableIntStateOf(segments.selected()) }
    var selectedIndex by selectedIndexState
    // Rebuilt whenever the segments or the local index change, so the pill and the items read the
    // states that segments.update gives for the current index.
    val model = remember(segments, selectedIndex) { mutableStateOf(segments.update(selectedIndex)) }
    // Maps each segment index to its x position in pixels within the row. It is keyed on segments,
    // so a new segments value starts again from an empty map until onPlaced reports again.
    val offsetMap = remember(segments) { mutableStateOf(mapOf<Int, Int>()) }
    // Each segment reports its width in turn and the last one placed wins. Because all segments
    // have weight 1f, their widths match or nearly match.
    val baseWidth = remember { mutableIntStateOf(0) }
    val height = remember { mutableIntStateOf(0) }
    val isAnimating = remember { mutableStateOf(false) }
    // Missing positions count as 0, so the pill sits near the start until placement has run.
    val offsetX = offsetMap.value[selectedIndex] ?: 0
    val baseOffsetX = offsetMap.value[0] ?: 0
    // The pill's offset is measured from the first segment, plus 4 px. For example, with segments
    // at x 8, 120 and 232 and index 2 selected, the result is 232 - 8 + 4 = 228.
    val animateDelta = offsetX - baseOffsetX + 4
    val animatedOffsetValue = animateIntOffsetAsState(targetValue = IntOffset(animateDelta, 0), label = "offset")
    // Holds the same target without animation, for use before any tap.
    val targetOffsetX = remember(animateDelta) { mutableStateOf(IntOffset(animateDelta, 0)) }

    Box(modifier = modifier
        .fillMaxWidth()
        .wrapContentHeight(), contentAlignment = Alignment.Center) {
        // Clamps an index left over from a longer segment list. This runs before
        // LayerSegmentSelection indexes model.segments.
        if (selectedIndex >= segments.segments.size) selectedIndex = 0
        LayerSegmentsBackground(height.intValue)
        LayerSegmentSelection(
            height = height.intValue,
            width = baseWidth.intValue,
            selection = selectedIndex,
            model = model.value,
            targetOffset = if (isAnimating.value) animatedOffsetValue.value else targetOffsetX.value
        )
        LayerSegmentsContent(model.value, sizeClass,
            onSelect = {
                selectedIndex = it
            },
            onHeight = {
                height.intValue = it
            },
            onWidth = {
                baseWidth.intValue = it
            },
            onPutOffset = { index, offsetX ->
                val updatedOffsetMap = HashMap(offsetMap.value)
                updatedOffsetMap[index] = offsetX
                offsetMap.value = updatedOffsetMap
            },
            onNoOp = {},
            onTap = {
                isAnimating.value = true
                onTapItem(it)
            }
        )
    }
}

@Composable
private fun LayerSegmentsContent(model: SegmentedControl.Segments, size: SegmentedControl.SizeClass, onSelect: (index: Int) -> Unit, onHeight: (height: Int) -> Unit, onWidth: (width: Int) -> Unit,
                                 onPutOffset: (index: Int, offsetX: Int) -> Unit, onNoOp: (offsetY: Int) -> Unit, onTap: (index: Int) -> Unit) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .background(
            NNColors.transparent.value, NNShape.RoundCornerRectangle(
                NNRadii.radiusFull
            ).value
        )
        .padding(vertical = NNSpacings.spacing01.value), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
        // Each segment gets weight 1f, so all of them share the row width equally.
        model.segments.forEachIndexed { index, segment ->
            val modifier = Modifier
                .weight(1f)
                .padding(horizontal = NNSpacings.spacing01.value)
                // Reports each segment's position and size so the selection layer can follow it
                .onPlaced {
                    it.positionInParent().let { offset ->
                        onPutOffset(index, offset.x.toInt())
                        // The y position is passed to onNoOp, which the caller supplies as an
                        // empty lambda.
                        onNoOp(offset.y.toInt())
                    }
                    // Width and height are reported on every placement, so the track and the pill
                    // follow resizes.
                    onWidth(it.size.width)
                    onHeight(it.size.height)
                }
            SegmentItem(size, segment, index = index, modifier = modifier) {
                // Only DEFAULT segments respond to taps. Taps on selected or other states are
                // ignored.
                if (segment.state == SegmentedControl.State.DEFAULT) {
                    onSelect(index)
                    onTap(it)
                }
            }
        }
    }
}

@Composable
private fun LayerSegmentsBackground(height: Int) {
    // Height is the segment height reported in pixels, converted to dp, so the track stays
    // zero-height until the first placement.
    Box(modifier = Modifier
        .fillMaxWidth()
        .height(pxToDp(height).dp)
        .background(subtleOverlayColor.value, NNShape.RoundCornerRectangle(NNRadii.radiusFull).value))
}

@Composable
private fun LayerSegmentSelection(
    height: Int, width: Int, selection: Int, model: SegmentedControl.Segments, targetOffset: IntOffset
) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .background(
            NNColors.transparent.value, NNShape.RoundCornerRectangle(
                NNRadii.radiusFull
            ).value
        )
        .padding(vertical = NNSpacings.spacing01.value), contentAlignment = Alignment.CenterStart) {
        // Relies on the clamp in NNSegmentedControl to keep selection within bounds. The shadow
        // and the selected background appear only when the model marks that segment SELECTED;
        // otherwise the pill is transparent.
        val isSelected = model.segments[selection].state == SegmentedControl.State.SELECTED
        Box(modifier = Modifier
            .offset { targetOffset }
            .then(if (isSelected) Modifier.nespressoShadow(NNRadii.radiusFull, NNShadowLevel.One) else Modifier)
            .height((pxToDp(height) - pxToDp(10)).dp)
            .width(pxToDp(width).dp)
            .background(
                if (isSelected) SegmentedControl.State.SELECTED.background.value else NNColors.transparent.value, NNShape.RoundCornerRectangle(
                    NNRadii.radiusFull
                ).value
            ))
    }
}

@Composable
private fun SegmentItem(
    size: SegmentedControl.SizeClass, segment: SegmentedControl.Segment, index: Int, modifier: Modifier = Modifier, onTap: (btn: Int) -> Unit
) {
    val interaction = remember { MutableInteractionSource() }
    val isTapped = interaction.collectIsPressedAsState().value
    // Recomputed when the press state or the shown fields change. While a DEFAULT segment is
    // pressed, it is shown as TAPPED.
    val model = remember(isTapped, segment.state, segment.iconLeft, segment.subTitle, segment.subLabel) {
        mutableStateOf(
            segment.copy(
                subLabel = segment.subLabel,
                subTitle = segment.subTitle,
                iconLeft = segment.iconLeft,
                state = if (isTapped && segment.state == SegmentedControl.State.DEFAULT) SegmentedControl.State.TAPPED
                else segment.state
            )
        )
    }
    Row(modifier = modifier
        .background(
            if (model.value.state == SegmentedControl.State.TAPPED) SegmentedControl.State.TAPPED.background.value else NNColors.transparent.value,
            NNShape.RoundCornerRectangle(NNRadii.radiusFull).value
        )
        .padding(horizontal = NNSpacings.spacing06.value, vertical = NNSpacings.spacing03.value)
        .clickable(indication = null, interactionSource = interaction) {
            onTap(index)
        }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        model.value.iconLeft?.let { NNIcon(it, modifier = Modifier.padding(end = NNSpacings.spacing02.value)) }
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            NNText(
                model.value.title, size.titleStyle, color = model.value.state.fontColor, maxLines = 1, overflow = TextOverflow.Ellipsis
            )
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // The second line appears only when subTitle is set. Inside the inner let, it
                // refers to subLabel.
                model.value.subTitle?.let {
                    model.value.subLabel?.let {
                        // The subLabel is drawn only for LARGE, but the spacer after it is added
                        // for any size whenever subLabel is set.
                        if (size == SegmentedControl.SizeClass.LARGE) NNText(
                            it, NNStyles.textSMBold, color = NNColors.foregroundSuccess, maxLines = 1, overflow = TextOverflow.Ellipsis
                        )
                        Spacer(modifier = Modifier.padding(end = NNSpacings.spacing02.value))
                    }
                    // Here it is the subTitle again, because the inner let has closed.
                    NNText(
                        it, size.label, color = model.value.state.fontColor, maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}
