/*
 * Walks a debug build from its first screen through the environment selector, where it picks a
 * store, then through the benefits screen to sign-in, and checks that sign-in names the store it
 * picked. AppStart provides the compose rule, string lookup and the wait helpers. Its prepare must
 * run once for the class before the rule starts the app.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A debug build opens on the environment selector; its choice is saved and the session follows it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class EnvironmentSelectorTest {
    /**
     * With debugBuild = true, the app opens on the selector whose instructions text the test waits
     * for first.
     */
    @get:Rule
    val app = AppStart(debugBuild = true)

    @Test
    fun firstStartShowsTheSelectorAndItsChoiceIsSavedOnTheWayToSignIn() {
        app.waitForText(app.string(R.string.testing_instructions))
        // The window is 411 by 891 dp, so the store row may lie below the fold; it is scrolled
        // into view before the click.
        app.compose.onNodeWithText(app.string(R.string.store)).performScrollTo().performClick()
        app.waitForText("Ireland")
        app.compose.onNodeWithText("Ireland").performScrollTo().performClick()
        // Continue is only pressed after a store is picked, so the saved choice is the one checked
        // at the end.
        app.compose.onNodeWithText(app.string(R.string.common_continue)).performClick()
        // Benefits, then sign-in, read the store back from what was saved.
        app.waitForText(app.string(R.string.benefits_title))
        app.compose.onNodeWithText(app.string(R.string.benefits_buttons_continue)).performScrollTo().performClick()
        app.waitForText(app.string(R.string.login_welcome_title))
        // substring = true lets the node hold more text than the formatted sentence.
        app.waitFor(hasText(app.string(R.string.login_notIn_country, "Ireland"), substring = true))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
