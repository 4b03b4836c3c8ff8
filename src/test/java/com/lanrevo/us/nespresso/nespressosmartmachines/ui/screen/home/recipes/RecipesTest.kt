/*
 * Exercises the recipes tab and the recipes row on home: a list and its detail, a failed load
 * recovered by Try again, and a recipe added to a machine. Only the app rule runs, so each test
 * arranges the server's machines itself, through openRecipesOfTheVMini or directly, before waiting
 * for home. The server's refuse predicate makes it fail matching requests. The @After resets it,
 * so a refusing predicate set by one test cannot reach the next one on the server shared by the
 * whole run.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.machine.StandInMachines
import standin.machine.inRange

/** The recipes tab and the Barista recipes, from MainActivity signed in, against the local server and the stand-in machines. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RecipesTest {
    @get:Rule
    val app = AppStart(signedIn = true)

    private val compose get() = app.compose

    @After
    fun serverAnswersAgain() {
        AppStart.server.refuse = { false }
    }

    /** Home with the user's VMini, then the recipes tab of the bottom bar. */
    private fun openRecipesOfTheVMini() {
        // Clears the account before adding, so it holds exactly this one machine whatever earlier
        // tests left. The settings title is awaited as the sign that home shows the machine, the
        // same row SettingsTest opens and sees vanish after a removal.
        AppStart.server.removeMachines()
        AppStart.server.addMachine("23200MC100001", macAddress = "C0:FF:EE:00:00:01")
        app.waitForScreen(Screen.HOME_ROOT)
        app.waitForTextAsTimePasses(app.string(R.string.home_settings_title))
        compose.onNodeWithText(app.string(R.string.bottomBar_recipesTitle)).performClick()
        // The recipes screen is recognised by its route used as a test tag.
        app.waitAsTimePasses(hasTestTag(Screen.RECIPES.route))
    }

    @Test
    fun theRecipesTabListsTheRecipesOfTheUsersMachineAndShowsARecipesDetails() {
        openRecipesOfTheVMini()
        app.waitForTextAsTimePasses("Cappuccino")
        app.waitForTextAsTimePasses("Iced Latte")
        compose.onNodeWithText("Iced Latte").performClick()
        app.waitForScreen(Screen.RECIPES_INFO)
        app.waitForTextAsTimePasses(app.string(R.string.recipes_info_ingredients))
        app.waitForTextAsTimePasses("150 ml milk")
    }

    @Test
    fun aListThatFailsToLoadShowsTheErrorAndLoadsOnTryAgain() {
        // Any path containing /recipes/ is refused while this predicate stands, so the first load
        // fails. Setting it back before Try again lets the second load list the recipes.
        AppStart.server.refuse = { it.path.orEmpty().contains("/recipes/") }
        openRecipesOfTheVMini()
        app.waitForTextAsTimePasses(app.string(R.string.recipes_list_error_banner_title))
        AppStart.server.refuse = { false }
        compose.onNodeWithText(app.string(R.string.common_tryAgain)).performClick()
        app.waitForTextAsTimePasses("Iced Latte")
    }

    @Test
    fun aBaristaRecipeIsSentToTheMachineAndListedAsOnIt() {
        // The phone holds what a user grants for the machines: Bluetooth (at install) and location, coarse with fine.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The account holds only this machine; PairingTest shows barista pairing creating the same
        // serial.
        AppStart.server.removeMachines()
        AppStart.server.addMachine("23200W1000003", macAddress = "C0:FF:EE:00:00:03")
        // Kept to read, at the end, the recipe ids the app wrote to this machine.
        val barista = StandInMachines.barista().inRange()
        app.waitForScreen(Screen.HOME_ROOT)
        // The home's recipes row (the bottom bar's tab reads the same, outside the scrolling home).
        val recipesRow = hasText(app.string(R.string.home_baristaRecipes_title)) and hasAnyAncestor(hasScrollAction())
        app.waitAsTimePasses(recipesRow)
        // onNode fails when more than one node matches, hence the ancestor condition that excludes
        // the bottom bar's tab.
        compose.onNode(recipesRow).performScrollTo().performClick()
        // Not connected yet, the power-on screen asks to switch the machine on, then connects.
        var ticks = 0
        app.passTime(40) {
            if (++ticks % 20 == 0 && app.isShown(hasText(app.string(R.string.common_continue)))) {
                compose.onNodeWithText(app.string(R.string.common_continue)).performClick()
            }
            app.isShown(hasText("Flat White"))
        }
        compose.onNodeWithText("Flat White").performScrollTo().performClick()
        app.waitForScreen(Screen.RECIPES_INFO)
        // Add gives way to Remove once the recipe is stored. The machine's own recipe list must
        // then hold exactly that one id.
        compose.onNodeWithText(app.string(R.string.common_add)).performScrollTo().performClick()
        app.waitForTextAsTimePasses(app.string(R.string.common_remove))
        assertEquals(listOf(UUID.fromString("91d42d6c-71eb-11e7-8cf7-a6006ad3dba0")), barista.recipes)
        // Back on the list, the stored-count title is formatted with 1 as its first argument, the
        // recipe just added.
        back()
        app.waitForTextAsTimePasses(app.string(R.string.recipes_barista_stored_count_title, 1, 13))
    }

    /**
     * Presses back through the activity's OnBackPressedDispatcher, run on the activity via its
     * scenario.
     */
    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
