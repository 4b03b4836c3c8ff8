/*
 * Starts the app with AppStart, waits until the benefits title is shown and saves an image of the
 * window to a file under target.
 */
package com.lanrevo.us.nespresso.nespressosmartmachines.ui.main

import com.lanrevo.us.nespresso.nespressosmartmachines.AppStart
import com.lanrevo.us.nespresso.nespressosmartmachines.R
import java.io.File
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README "Start the app"): `mvn -B test -Dtest=StartApp`. Starts NespressoApp
 * and MainActivity with the local server and a machine in range, waits for the first screen the
 * user acts on and writes what the window shows to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val app = AppStart()

    @Test
    fun start() {
        app.waitForText(app.string(R.string.benefits_title))
        // The path is relative to the working directory of the run. NATIVE graphics mode makes
        // Robolectric draw real pixels, so the image shows the screen.
        app.screenshot(File("target/screens/start.png"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun prepare() = AppStart.prepare()
    }
}
