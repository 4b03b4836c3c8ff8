/*
 * Shows a rounded, colored panel whose header row toggles an internal expanded flag, reports the
 * new value through onToggle, and shows or hides the supplied content. That single flag drives
 * three things together: a coroutine that rotates the chevron, the AnimatedVisibility that fades
 * and slides the content, and the bottom padding around it. Every animation uses the same
 * ANIMATION_DURATION, so the chevron and the content move in step.
 */
package com.lanrevo.nespresso.component

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import com.lanrevo.nespresso.R
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors
import com.lanrevo.nespresso.token.NNRadii
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNText

/**
 * Duration in milliseconds for every tween in the accordion, covering the chevron rotation and the
 * content's enter and exit.
 */
const val ANIMATION_DURATION = 300
/**
 * Expandable container with a clickable title row and a rotating chevron.
 *
 * **Parameters:**
 * - [accordionTitle] Required String type for the accordion title shown in the header row
 * - [onToggle] Not Mandatory. Called with the new expanded state each time the header is clicked
 * - [color] Not Mandatory. Background value of container
 * - [accordionContent] This is a composable UI element shown while the accordion is expanded
 * */
@Composable
fun NNAccordion(
    modifier: Modifier = Modifier,
    accordionTitle: String,
    color: NNColor = NNColors.backgroundDefault,
    onToggle: (Boolean) -> Unit = { },
    accordionContent: @Composable () -> Unit
) {


    // The only source of the expanded state; it starts false and is remembered across
    // recompositions, and no parameter lets a caller set it from outside.
    var _isExpanded by remember { mutableStateOf(false) }
    // Chevron rotation in degrees; it starts at 0 to match the collapsed state and is later driven
    // to 0 or 180.
    val spinnerAnimatable = remember { Animatable(0.0f) }

    fun isExpanded(): Boolean {
        return _isExpanded
    }

    fun setExpanded(isExpanded: Boolean) {
        _isExpanded = isExpanded
    }

    // The state is written before onToggle reads it, so the callback gets the new value: from
    // collapsed, the flag becomes true and onToggle(true) runs.
    fun toggleExpanded() {
        setExpanded(!isExpanded())
        onToggle(isExpanded())
    }

    // Keyed on the expanded flag, so each toggle cancels the running animation and starts a new
    // one from the current angle; a quick double tap turns the chevron back partway instead of
    // jumping.
    LaunchedEffect(isExpanded()) {
        spinnerAnimatable.animateTo(
            if (isExpanded()) 180.0f else 0.0f,
            animationSpec = tween(
                durationMillis = ANIMATION_DURATION,
                easing = EaseInOut
            )
        )
    }

    @Composable
    fun AnimatedVisibilityScope.renderContent() {
        // Bottom padding is spacing05 only while expanded; during the exit animation the flag is
        // already false, so this padding shrinks to zero, animated by animateContentSize, along
        // with the content.
        Box(
            modifier = Modifier
                .animateContentSize()
                .fillMaxWidth()
                .padding(
                    start = NNSpacings.spacing05.value,
                    top = NNSpacings.spacing00.value,
                    end = NNSpacings.spacing05.value,
                    bottom = if (isExpanded()) NNSpacings.spacing05.value else NNSpacings.spacing00.value
                ),
            contentAlignment = Alignment.TopStart
        ) {
            accordionContent()
        }
    }

    // animateContentSize sits inside background in the chain, so the rounded background is drawn
    // at the animated size and grows or shrinks with the content.
    Column(
        modifier = modifier
            .background(
                color = color.value,
                shape = RoundedCornerShape(NNRadii.radiusMD.value),
            )
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // With indication set to null there is no ripple, and the whole padded row is the click
        // target.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    indication = null,
                    interactionSource = interactionSource
                ) { toggleExpanded() }
                .padding(NNSpacings.spacing05.value),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            NNText(accordionTitle, NNStyles.textMDBold)
            // The weighted spacer takes up the leftover width, which pushes the chevron to the end
            // of the row.
            Spacer(modifier = Modifier.weight(1f))
            NNIcon(
                image = NNIconImage(R.drawable.ic_24_symbol_chevron_down),
                modifier = Modifier.rotate(spinnerAnimatable.value)
            )

        }


        // Entering fades in and expands; exiting fades out and shrinks toward the top, and the
        // content stays composed until the exit animation ends.
        AnimatedVisibility(
            visible = isExpanded(),
            enter = fadeIn(
                animationSpec = tween(
                    durationMillis = ANIMATION_DURATION,
                    easing = EaseInOut
                )
            ) + expandVertically(
                animationSpec = tween(
                    durationMillis = ANIMATION_DURATION,
                    easing = EaseInOut
                )
            ),
            exit = fadeOut(
                animationSpec = tween(
                    durationMillis = ANIMATION_DURATION,
                    easing = EaseInOut
                )
            ) + shrinkVertically(
                animationSpec = tween(
                    durationMillis = ANIMATION_DURATION,
                    easing = LinearOutSlowInEasing
                ),
                shrinkTowards = Alignment.Top
            )
        ) {
            // renderContent is declared as an extension on AnimatedVisibilityScope, so it can be
            // called here inside the visibility block.
            renderContent()
        }

    }
}
