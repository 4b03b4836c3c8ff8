/*
 * Builds small screens from the design-system composables under the compose rule and checks them
 * through semantics queries. Every enabled callback appends a tag to the clicks list, so the
 * asserted list fixes both which taps arrived and their order. The dialog depends on a remembered
 * flag that the alert button sets and either dialog button clears. The second test checks that
 * list-item text nodes keep a nonzero width when dividers are drawn.
 */
package com.lanrevo.nespresso.component

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import com.lanrevo.nespresso.atom.NNIcon
import com.lanrevo.nespresso.atom.NNIconImages
import com.lanrevo.nespresso.util.BackNavigationIcon
import com.lanrevo.nespresso.util.NNText
import com.lanrevo.us.nespresso.nespressosmartmachines.ui.widget.NNListItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A screen built from the design system: what it shows, and that taps reach (or, for disabled
 * and loading buttons, do not reach) their callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class DesignSystemScreenTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit creates a new test instance for each test, so each test starts with an empty list.
     */
    private val clicks = mutableListOf<String>()

    @Test
    fun screenShowsComponentsAndRoutesClicks() {
        compose.setContent {
            // Remembered state survives recomposition, and setting it recomposes the content,
            // which is what makes the dialog appear and disappear.
            var dialogShown by remember { mutableStateOf(false) }
            var radioSelected by remember { mutableStateOf(false) }
            Column {
                NNTopAppBar(
                    title = "Machine settings",
                    titleType = TopBarTitleType.DEFAULT,
                    navigationIcon = { BackNavigationIcon(onClick = { clicks += "back" }) },
                )
                NNIcon(image = NNIconImages.iconMachineSettings32, contentDescription = "machine")
                NNText(text = "Your machine is ready")
                // The row's click and its radio's selection are separate: tapping the title
                // records only row and leaves the radio unselected, which the next query checks
                // before selecting it.
                NNListRow(
                    title = "Descaling",
                    selection = ListRow.Selection(
                        type = ListRow.Selection.Type.RADIO,
                        isSelected = radioSelected,
                        onIsSelectedChanged = { radioSelected = it },
                    ),
                    onClick = { clicks += "row" },
                )
                NNTextButton(text = "Remove machine", type = NNButtonType.ALERT) { dialogShown = true }
                // Disabled, so the tap on it must not record disabled.
                NNTextButton(text = "Update", state = NNButtonState.DISABLED) { clicks += "disabled" }
                // Loading: the label is replaced by a spinner, so no Saving node exists and
                // nothing can record loading.
                NNTextButton(text = "Saving", state = NNButtonState.LOADING) { clicks += "loading" }
            }
            if (dialogShown) {
                NNDialog(
                    title = "Remove this machine?",
                    description = "It will be unpaired.",
                    primaryCTA = PrimaryCTABundle(text = "Remove") { clicks += "remove"; dialogShown = false },
                    secondaryCTA = SecondaryCTABundle(text = "Cancel") { clicks += "cancel"; dialogShown = false },
                    onDismissRequest = { dialogShown = false },
                )
            }
        }

        compose.onNodeWithText("Machine settings").assertIsDisplayed()
        compose.onNodeWithText("Your machine is ready").assertIsDisplayed()
        compose.onNodeWithContentDescription("machine").assertIsDisplayed()

        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Descaling").performClick()
        // onNode fails when more than one node matches, so the radio must be the only selectable
        // node; tapping it flips radioSelected through onIsSelectedChanged.
        compose.onNode(isSelectable()).assertIsNotSelected().performClick().assertIsSelected()
        compose.onNodeWithText("Update").assertIsNotEnabled().performClick()
        // a loading button shows a spinner instead of its label
        compose.onNodeWithText("Saving").assertDoesNotExist()
        // Only back and row: the radio toggle is not a click and the disabled tap adds nothing.
        assertEquals(listOf("back", "row"), clicks)

        // The alert button opens the dialog and records no tag itself.
        compose.onNodeWithText("Remove machine").assertIsEnabled().performClick()
        compose.onNodeWithText("Remove this machine?").assertIsDisplayed()
        compose.onNodeWithText("It will be unpaired.").assertIsDisplayed()
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Remove this machine?").assertDoesNotExist()
        compose.onNodeWithText("Remove machine").performClick()
        // Text matching is exact by default, so Remove finds the dialog's primary button and not
        // Remove machine or the dialog title; the button records remove and closes the dialog.
        compose.onNodeWithText("Remove").performClick()
        assertEquals(listOf("back", "row", "cancel", "remove"), clicks)
    }

    @Test
    fun listItemsWithADividerKeepTheirTextInView() {
        compose.setContent {
            Column {
                NNListItem(leadingIcon = NNIconImages.iconMachineSettings32, text = "Descaling", showRightDivider = true, onActionClick = {})
                NNListItem(text = "Rinsing", showMiddleDivider = true, onActionClick = {}, enabled = false)
            }
        }

        // useUnmergedTree reaches the Text node itself rather than the merged list item, so the
        // width measured is the label's own and must be at least 1 dp.
        compose.onNodeWithText("Descaling", useUnmergedTree = true).assertWidthIsAtLeast(1.dp)
        compose.onNodeWithText("Rinsing", useUnmergedTree = true).assertWidthIsAtLeast(1.dp)
    }
}
