/*
 * Describes one pager page by its title, an optional test tag and its composable content.
 */
package com.lanrevo.nespresso.util

import androidx.compose.runtime.Composable

open class NNViewPagerItem(
    val title: String,
    val testTag: String? = null,
    val content: @Composable () -> Unit
)
