/*
 * Opens a URL in a Custom Tab when a Custom Tabs provider is found, and otherwise through
 * Compose's UriHandler. A composable builds and remembers the options, which hold the Context, the
 * UriHandler and a back-icon drawable. openUrl reads those options and loads the icon as a bitmap.
 * It then passes the bitmap and four animation resources to the Context extension, which builds
 * and launches the CustomTabsIntent.
 */
package com.lanrevo.nespresso.idp.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.AnimRes
import androidx.annotation.DrawableRes
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.lanrevo.nespresso.component.IconButton

object NNBrowser {
    fun openUrl(
        url: String,
        browserOptions: NNBrowserOptions,
        @AnimRes startAnimationEnter: Int,
        @AnimRes startAnimationExit: Int,
        @AnimRes endAnimationEnter: Int,
        @AnimRes endAnimationExit: Int,
    ) {
        // Empty or whitespace-only URLs return before the provider lookup, so nothing opens for ""
        // or "  ".
        if (url.isBlank()) return
        // Use a Custom Tab when a provider is installed, otherwise hand the URL to the UriHandler
        if (CustomTabsClient.getPackageName(browserOptions.context, emptyList()) != null) {
            // The drawable is loaded with no theme and may come back null; in that case no bitmap
            // is passed and the tab keeps its default close button.
            val icon = ResourcesCompat.getDrawable(
                browserOptions.context.resources,
                browserOptions.backIconResource,
                null
            )
            browserOptions.context.openCustomTab(
                url,
                icon?.toBitmap(),
                startAnimationEnter,
                startAnimationExit,
                endAnimationEnter,
                endAnimationExit
            )
        } else {
            browserOptions.uriHandler.openUri(url)
        }
    }

    @Composable
    fun rememberNNBrowserOptions(
        @DrawableRes backIconResource: Int = IconButton.ARROW_BACK.iconDrawable
    ): NNBrowserOptions {
        val context = LocalContext.current
        val uriHandler = LocalUriHandler.current
        // remember has no keys, so the options built on first composition are reused on every
        // recomposition, and a different backIconResource passed later is not picked up.
        return remember {
            NNBrowserOptions(context, uriHandler, backIconResource)
        }
    }

    data class NNBrowserOptions(
        val context: Context,
        val uriHandler: UriHandler,
        @DrawableRes val backIconResource: Int
    )
}

/**
 * Shows the page title and sets the start animations for opening and the exit animations for
 * closing, then launches the parsed URI with this Context; the close icon is set only when a
 * bitmap is given.
 */
fun Context.openCustomTab(
    url: String,
    backIconBitmap: Bitmap?,
    @AnimRes startAnimationEnter: Int,
    @AnimRes startAnimationExit: Int,
    @AnimRes endAnimationEnter: Int,
    @AnimRes endAnimationExit: Int,
) = CustomTabsIntent.Builder()
    .apply { backIconBitmap?.let { setCloseButtonIcon(it) } }
    .setShowTitle(true)
    .setStartAnimations(this, startAnimationEnter, startAnimationExit)
    .setExitAnimations(this, endAnimationEnter, endAnimationExit)
    .build()
    .launchUrl(this, Uri.parse(url))
