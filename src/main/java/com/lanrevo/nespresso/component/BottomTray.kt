/*
 * Data for a bottom tray: a sealed choice of action area (stacked buttons, a button row or a
 * quantity selector) and an optional selection row above it. Each item carries its own callbacks
 * and styling. As data classes holding lambdas and Modifiers, they compare those by reference, so
 * two instances with different lambda objects are unequal even when every other field matches.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Modifier
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.token.NNShadowLevel
import com.lanrevo.nespresso.token.NNSpacings
import com.lanrevo.nespresso.util.NNShape

/** What the actions area of an [NNBottomTray] shows. */
sealed interface BottomTrayAction {
    /** Buttons stacked in a column, primary on top. */
    data class Cta(
        val primary: BottomTrayTextButton?,
        val secondary: BottomTrayTextButton? = null,
    ) : BottomTrayAction

    /** Two buttons side by side. */
    data class DoubleCtaRow(
        val primary: BottomTrayTextButton?,
        val secondary: BottomTrayTextButton? = null,
    ) : BottomTrayAction

    /**
     * Unlike the button variants, its selector is required, so a quantity tray always carries one.
     */
    data class Quantity(val quantitySelector: BottomTrayQuantitySelector) : BottomTrayAction
}

/** A button of the tray, drawn as an [NNTextButton]. */
data class BottomTrayTextButton(
    val text: String,
    val modifier: Modifier = Modifier,
    val type: NNButtonType = NNButtonType.SECONDARY,
    val size: NNButtonDimension = NNButtonDimension.LARGE,
    val state: NNButtonState = NNButtonState.DEFAULT,
    val isDark: Boolean = false,
    val iconImage: NNIconImage? = null,
    val onClickAction: () -> Unit,
)

/** A quantity selector in the tray. */
data class BottomTrayQuantitySelector(
    val title: String,
    val state: NNQuantitySelectorConfig,
    val onIncrement: () -> Unit,
    val onDecrement: () -> Unit,
    val onRemove: () -> Unit,
)

/** A checkbox of a tray's selection row. */
data class BottomTrayCheckbox(
    val isSelected: Boolean = false,
    val isEnabled: Boolean = true,
    val isError: Boolean = false,
    val onIsSelectedChanged: (Boolean) -> Unit,
)

/**
 * The selection row above the tray's actions, drawn as an [NNListRow]; [isTrailing] puts the
 * checkbox at the end of the row.
 */
data class BottomTrayContent(
    val title: String? = null,
    val content: ListRow.Content? = null,
    val checkbox: BottomTrayCheckbox? = null,
    val hasDivider: Boolean = false,
    val isTrailing: Boolean = true,
    val shadowLevel: NNShadowLevel? = NNShadowLevel.One,
    val contentPadding: PaddingValues = PaddingValues(vertical = NNSpacings.spacing03.value),
    val product: ListRow.Product? = null,
    val suffix: ListRow.Suffix? = null,
    val background: ListRow.Background? = null,
    val iconLeft: NNIconImage? = null,
    val iconRight: NNIconImage? = null,
    val slotLeft: ListRow.SlotLeft? = null,
    val slotRight: ListRow.SlotRight? = null,
    val shape: NNShape = NNShape.SquareCornerRectangle,
    val onClick: (() -> Unit)? = null,
)

/**
 * Default tag strings for the two CTA buttons and the quantity button; copy it with other values
 * to give a second tray its own tags.
 */
data class BottomTrayTestTags(
    val ctaButtonTestTag: String = "BottomTray_cta_button",
    val ctaButtonSecondTestTag: String = "BottomTray_cta_second_button",
    val buttonQuantityTestTag: String = "BottomTray_quantity_button",
)
