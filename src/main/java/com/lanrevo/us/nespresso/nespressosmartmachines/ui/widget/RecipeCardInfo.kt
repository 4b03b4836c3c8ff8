package com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget

import androidx.compose.ui.graphics.painter.Painter
import coil.compose.AsyncImagePainter

/** What NNRecipeCard shows: the image (local or loaded), title, duration in seconds and temperature. */
data class RecipeCardInfo(
    val painter: Painter? = null,
    val asyncImagePainter: AsyncImagePainter? = null,
    val title: String = "",
    val duration: Long? = null,
    val temperature: String? = null,
    val isSavedInMachine: Boolean? = null,
)
