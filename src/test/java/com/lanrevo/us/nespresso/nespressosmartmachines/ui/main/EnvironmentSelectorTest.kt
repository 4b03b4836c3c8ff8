package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A debug build opens on the environment selector; its choice is saved and the session follows it. */
@RunWith(RobolectricTestRunner::class)
class EnvironmentSelectorTest {
    @get:Rule
    val app = AppStart(debugBuild = true)

    @Test
    fun firstStartShowsTheSelectorAndItsChoiceIsSavedOnTheWayToSignIn() {
        app.waitForText(app.string(R.string.testing_instructions))
        app.compose.onNodeWithText(app.string(R.string.store)).performClick()
        app.waitForText("Ireland")
        app.compose.onNodeWithText("Ireland").performClick()
        app.compose.onNodeWithText(app.string(R.string.common_continue)).performClick()
        // Benefits, then sign-in, read the store back from what was saved.
        app.waitForText(app.string(R.string.benefits_title))
        app.compose.onNodeWithText(app.string(R.string.benefits_buttons_continue)).performClick()
        app.waitForText(app.string(R.string.login_welcome_title))
        app.waitFor(hasText(app.string(R.string.login_notIn_country, "Ireland"), substring = true))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
