package com.lanrevo.us.nespresso.nespressosmartmachines.ui.screen.home.recipes

import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import com.lanrevo.us.nespresso.nespressosmartmachines.navigation.Screen
import java.time.Duration
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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

    /** Waits for [matcher] while the main looper's clock runs (scans and polls end on timers). */
    private fun waitAsTimePasses(matcher: SemanticsMatcher) {
        repeat(400) {
            if (compose.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        throw AssertionError("not shown within 40 s of the app's time: ${matcher.description}")
    }

    private fun waitForText(text: String) = waitAsTimePasses(hasText(text, substring = true))

        /** Home with the user's VMini, then the recipes tab of the bottom bar. */
    private fun openRecipesOfTheVMini() {
        AppStart.server.removeMachines()
        AppStart.server.addMachine("23200MC100001", macAddress = "C0:FF:EE:00:00:01")
        app.waitForScreen(Screen.HOME_ROOT)
        waitForText(app.string(R.string.home_settings_title))
        compose.onNodeWithText(app.string(R.string.bottomBar_recipesTitle)).performClick()
        waitAsTimePasses(hasTestTag(Screen.RECIPES.route))
    }

    @Test
    fun theRecipesTabListsTheRecipesOfTheUsersMachineAndShowsARecipesDetails() {
        openRecipesOfTheVMini()
        waitForText("Cappuccino")
        waitForText("Iced Latte")
        compose.onNodeWithText("Iced Latte").performClick()
        app.waitForScreen(Screen.RECIPES_INFO)
        waitForText(app.string(R.string.recipes_info_ingredients))
        waitForText("150 ml milk")
    }

    @Test
    fun aListThatFailsToLoadShowsTheErrorAndLoadsOnTryAgain() {
        AppStart.server.refuse = { it.path.orEmpty().contains("/recipes/") }
        openRecipesOfTheVMini()
        waitForText(app.string(R.string.recipes_list_error_banner_title))
        AppStart.server.refuse = { false }
        compose.onNodeWithText(app.string(R.string.common_tryAgain)).performClick()
        waitForText("Iced Latte")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
