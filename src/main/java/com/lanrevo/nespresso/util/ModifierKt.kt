/*
 * Adds click handling to a modifier only when a handler is given, and otherwise returns it
 * unchanged.
 */
package com.lanrevo.nespresso.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
fun Modifier.notNullClickable(
    onClick: (() -> Unit)?,
    indication: Indication? = ripple(bounded = true)
): Modifier =
    if (onClick != null) {
        // Remembered so the same interaction source survives recompositions while the handler
        // stays non-null.
        val interactionSource: MutableInteractionSource = remember {
            MutableInteractionSource()
        }
        clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClick = onClick
        )
    } else {
        // A null handler adds no click semantics and no ripple.
        this
    }
