/*
 * Holds the data for one row of NNListRowSelectable, the default test tags that locate its parts
 * in UI tests, and the look options of a price row. The item is immutable, so its selection only
 * changes when the caller passes a new item, for example after onCheckboxChecked runs.
 */
package com.lanrevo.nespresso.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** A row of [NNListRowSelectable]; a tap on the row or its radio calls [onCheckboxChecked]. */
data class ListRowSelectableItem(
    val title: String,
    val isSelected: Boolean,
    val onCheckboxChecked: () -> Unit,
    val icon: @Composable (Modifier) -> Unit = {},
    val titleStyle: NNStyle = NNStyles.textMDMedium,
    val titleColor: NNColor = NNColors.foregroundDefault,
    val isMoreInfoIconVisible: Boolean = false,
    val description: String? = null,
    val descriptionStyle: NNStyle? = null,
    val descriptionColor: NNColor? = null,
    val errorMessage: String? = null,
    val isDividerVisible: Boolean = false,
)

/**
 * Each tag defaults to a fixed string with the ListRowSelectable_ prefix. A caller can pass other
 * values to give separate lists distinct tags.
 */
data class NNListRowSelectableTestTags(
    val contentContainer: String = "ListRowSelectable_content",
    val checkbox: String = "ListRowSelectable_checkbox",
    val icon: String = "ListRowSelectable_icon",
    val title: String = "ListRowSelectable_title",
    val moreInfoIcon: String = "ListRowSelectable_moreInfoIcon",
    val description: String = "ListRowSelectable_description",
    val errorMessage: String = "ListRowSelectable_errorMessage",
    val trailingItem: String = "ListRowSelectable_trailingItem",
)

/** Look of an [NNListRowPrice] row. */
enum class ListRowPriceType {
    // Only the choice of look is held here. How each value is drawn is decided by NNListRowPrice.
    TOTAL,
    DEFAULT,
    DISCOUNT,
    SUBTLE,
}
