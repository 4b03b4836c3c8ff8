/*
 * Groups the plain configuration values that NNListRow reads: content text, background, selection
 * control, slot controls, product, suffix and divider. Placement is decided in NNListRow from
 * these values. For example, Selection.arrangement picks the start or the end of the row, and each
 * SlotItem subtype is matched to a control by a when.
 */
package com.lanrevo.nespresso.component

import androidx.compose.ui.text.AnnotatedString
import com.lanrevo.nespresso.atom.NNIconImage
import com.lanrevo.nespresso.atom.NNStyle
import com.lanrevo.nespresso.atom.NNStyles
import com.lanrevo.nespresso.token.NNColor
import com.lanrevo.nespresso.token.NNColors

/** The parts of an [NNListRow]. */
object ListRow {

    /** Text under the row's title. */
    data class Content(
        val primaryText: AnnotatedString,
        val textStyle: NNStyle = NNStyles.textMDRegular,
        val textPalette: NNColor = NNColors.foregroundDefault,
    )

    /** The fill behind a row. */
    sealed interface Background {
        /**
         * Fill is the only Background subtype, and NNListRow matches on Background exhaustively,
         * so a new subtype needs a branch there.
         */
        data class Fill(val activeColor: NNColor) : Background
    }

    /** A radio button or checkbox at the START or END of the row. */
    data class Selection(
        val type: Type,
        val arrangement: Arrangement = Arrangement.START,
        val isEnabled: Boolean = true,
        val isError: Boolean = false,
        val isSelected: Boolean = false,
        val onIsSelectedChanged: (Boolean) -> Unit = {},
    ) {
        enum class Type { RADIO, CHECKBOX }
        enum class Arrangement { START, END }
    }

    /** A control placed in a slot of the row. */
    sealed interface SlotItem

    /** A switch; [onClick] gets the new checked value. */
    data class Toggle(
        val checked: Boolean,
        val enabled: Boolean = true,
        val onClick: (Boolean) -> Unit,
    ) : SlotItem

    /**
     * Wraps a slot item drawn before the left icon. SlotRight wraps one drawn after the suffix and
     * the right icon.
     */
    data class SlotLeft(val leftSlot: SlotItem)

    data class SlotRight(val rightSlot: SlotItem)

    /** A product shown in the row: its image and name. */
    data class Product(val name: String, val image: NNIconImage? = null)

    /** Text at the end of the row, such as a price. */
    data class Suffix(val text: String, val color: NNColor = NNColors.foregroundDefault)

    /**
     * Disabled by default, so a row draws no divider unless enabled is set to true.
     */
    data class DividerConfig(
        val enabled: Boolean = false,
        val inset: NNDividerInset = NNDividerInset.FULL_WIDTH,
    )
}
