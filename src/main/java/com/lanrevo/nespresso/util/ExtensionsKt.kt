/*
 * Density conversions that read LocalDensity, so they must run inside a composition, plus a check
 * for Korean or Japanese as the primary locale language.
 */
package com.lanrevo.nespresso.util

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun pxToDp(px: Int): Float = with(LocalDensity.current) { px.toDp().value }

@Composable
fun dpToPx(dp: Dp): Float = with(LocalDensity.current) { dp.toPx() }

private val whitelistedLocales: List<String> = listOf(
    "ko",
    "ja"
)

/**
 * Only the first locale in the configuration's list is checked, so a secondary Korean locale does
 * not count.
 */
val Context.isCurrentLocaleWhitelisted: Boolean
    get() = whitelistedLocales.contains(resources.configuration.locales[0].language)

/** The receiver, a length in px, as a [Dp]. */
@Composable
@JvmName("pxToDpValue")
fun Int.pxToDp(): Dp = with(LocalDensity.current) { toDp() }
