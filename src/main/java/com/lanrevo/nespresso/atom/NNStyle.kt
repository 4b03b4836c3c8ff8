/*
 * Turns text tokens into Compose TextStyles. Each NNStyle pairs a weight with integer resource ids
 * for size and line height. value resolves those ids against a Context, takes the font file for
 * that weight from the shared family, and reads the font-padding flag from a boolean resource.
 */
package com.lanrevo.nespresso.atom

import android.content.Context
import androidx.annotation.IntegerRes
import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lanrevo.nespresso.R

/**
 * The type family: one font file per weight.
 */
val nespressoFontFamily = FontFamily(
    Font(R.font.nespresso_regular, FontWeight.Normal),
    Font(R.font.nespresso_medium, FontWeight.Medium),
    Font(R.font.nespresso_bold, FontWeight.Bold),
)

/**
 * A text style token. Size and line height are integer resources (in sp), so they can differ by
 * configuration; [value] reads them from the given context.
 */
@Immutable
class NNStyle(
    val fontWeight: FontWeight,
    @IntegerRes val fontSize: Int,
    @IntegerRes val lineHeight: Int,
) {
    // Resources are read on every call, so the same token gives other sizes under another
    // configuration. An id missing from the resources throws Resources.NotFoundException.
    fun value(context: Context): TextStyle = with(context.resources) {
        TextStyle(
            fontFamily = nespressoFontFamily,
            fontWeight = fontWeight,
            fontSize = getInteger(fontSize).sp,
            lineHeight = getInteger(lineHeight).sp,
            platformStyle = PlatformTextStyle(includeFontPadding = getBoolean(R.bool.font_include_padding)),
        )
    }
}

/**
 * headingMDMedium and headingMDBold share weight and resources with textMDMedium and textMDBold,
 * so each pair resolves to equal TextStyles.
 */
object NNStyles {
    /**
     * 2XS reads the xxs resources, just as 2XL and 3XL read xxl and xxxl.
     */
    val text2XSMedium = NNStyle(FontWeight.Medium, R.integer.font_size_xxs, R.integer.font_line_height_xxs)
    val text2XSBold = NNStyle(FontWeight.Bold, R.integer.font_size_xxs, R.integer.font_line_height_xxs)
    val textXSMedium = NNStyle(FontWeight.Medium, R.integer.font_size_xs, R.integer.font_line_height_xs)
    val textXSBold = NNStyle(FontWeight.Bold, R.integer.font_size_xs, R.integer.font_line_height_xs)
    /**
     * Normal weight takes the regular font file of the family.
     */
    val textSMRegular = NNStyle(FontWeight.Normal, R.integer.font_size_sm, R.integer.font_line_height_sm)
    val textSMMedium = NNStyle(FontWeight.Medium, R.integer.font_size_sm, R.integer.font_line_height_sm)
    val textSMBold = NNStyle(FontWeight.Bold, R.integer.font_size_sm, R.integer.font_line_height_sm)
    val textMDRegular = NNStyle(FontWeight.Normal, R.integer.font_size_md, R.integer.font_line_height_md)
    val textMDMedium = NNStyle(FontWeight.Medium, R.integer.font_size_md, R.integer.font_line_height_md)
    val textMDBold = NNStyle(FontWeight.Bold, R.integer.font_size_md, R.integer.font_line_height_md)
    val headingMDMedium = NNStyle(FontWeight.Medium, R.integer.font_size_md, R.integer.font_line_height_md)
    val headingMDBold = NNStyle(FontWeight.Bold, R.integer.font_size_md, R.integer.font_line_height_md)
    /**
     * headingLGMedium is the only token that reads the lg resources.
     */
    val headingLGMedium = NNStyle(FontWeight.Medium, R.integer.font_size_lg, R.integer.font_line_height_lg)
    val headingXLBold = NNStyle(FontWeight.Bold, R.integer.font_size_xl, R.integer.font_line_height_xl)
    val heading2XLBold = NNStyle(FontWeight.Bold, R.integer.font_size_xxl, R.integer.font_line_height_xxl)
    val heading3XLBold = NNStyle(FontWeight.Bold, R.integer.font_size_xxxl, R.integer.font_line_height_xxxl)
}
