/*
 * Composable lazy-list item content that draws ItemSpacer and then a Spacer whose height is
 * NNSpacings.spacing07.value.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.pairing.scanqr

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.lanrevo.nespresso.token.NNSpacings

/**
 * Declared as a top-level val, so every use shares one lambda instance.
 */
internal val errorItemLambda: @Composable LazyItemScope.() -> Unit = {
    ItemSpacer()
    Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
}
