/*
 * Defines a composable lambda with a LazyItemScope receiver, so it can serve as the content of an
 * item inside a lazy list.
 */
package com.lanrevo.nespresso.idp.register.nativereg.progressive.presentation

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.token.NNSpacings

// Bottom spacer of the registration list, shown only while the keyboard is hidden
@OptIn(ExperimentalLayoutApi::class)
internal val imeAwareBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    if (!WindowInsets.isImeVisible) {
        // The keyboard check is read during composition, so the spacer comes and goes as the
        // keyboard opens and closes; its height is the spacing07 token's value.
        Spacer(modifier = Modifier.height(NNSpacings.spacing07.value))
    }
}
