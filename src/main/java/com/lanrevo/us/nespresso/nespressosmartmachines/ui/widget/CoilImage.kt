/*
 * Wraps Compose's Image around a Coil async painter. It picks one model, either a URL or decoded
 * base64 bytes, and uses a single local drawable for the loading, error and fallback slots.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import android.util.Base64
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.rememberAsyncImagePainter
import com.lanrevo.us.nespresso.nespressosmartmachines.R

/** The local drawable shown while an image loads, and instead of it when it is missing or fails. */
data class CoilImagePlaceholder(@DrawableRes val drawable: Int = R.drawable.recipe_card_placeholder)

/**
 * An image loaded by Coil from [imageUrl], or decoded from [base64Image] (base64 text, optionally a
 * data URL) when that is given. A missing URL, or base64 text that does not decode, shows the
 * placeholder, as does a failed load.
 */
@Composable
fun CoilImage(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    base64Image: String? = null,
    placeholder: CoilImagePlaceholder? = CoilImagePlaceholder(),
    contentScale: ContentScale = ContentScale.Fit,
    contentDescription: String? = null,
) {
    /**
     * A non-null base64Image always wins, and imageUrl is then ignored even when it is also set.
     */
    val model: Any? = if (base64Image == null) {
        imageUrl
    } else {
        remember(base64Image) {
            // Everything up to and including "base64," is dropped, which strips a data URL prefix;
            // text without that marker is decoded whole. remember, keyed on the text, keeps the
            // decode out of recompositions. A decode error is caught and gives a null model.
            runCatching { Base64.decode(base64Image.substringAfter("base64,"), Base64.DEFAULT) }.getOrNull()
        }
    }
    /**
     * A null placeholder leaves all three painter slots without a drawable.
     */
    val local = placeholder?.let { painterResource(it.drawable) }
    Image(
        painter = rememberAsyncImagePainter(
            model = model,
            placeholder = local,
            error = local,
            fallback = local,
            contentScale = contentScale,
        ),
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
    )
}
