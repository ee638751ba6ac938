/*
 * Checks log-in end to end: a wrong password brings up an error dialog, and the right password
 * passes through the loading screen to the main menu, whose project list shows the seeded
 * projects. A router change listener is attached only after the failed attempt. It records each
 * controller pushed from then on and presses Back as soon as the loading screen has finished
 * appearing. The recorded sequence therefore also shows that Back on the loading screen neither
 * adds a screen nor stops the hand-over.
 */
package com.elrilix.whitelabel.jobs

import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.controller.LoadingController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Device

/**
 * The log-in screen refuses a wrong password in a dialog and takes the right one; the loading screen
 * downloads the data (Back there changes nothing) and hands over to the main menu, whose PROJECTS list shows the
 * downloaded projects.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    /**
     * The screens the router shows from now on; Back is pressed as soon as the loading screen shows. (With a quick
     * download the loading screen shows too briefly to be read.)
     */
    private fun screensShown(device: Device) = mutableListOf<String>().also { shown ->
        (device.activity as MainActivity).router.addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {
            // Records the incoming controller's class name when each change starts; a change with
            // no target adds nothing.
            override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
                to?.let { shown.add(it.javaClass.simpleName) }
            }

            override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
                // Back is pressed from inside the router's completion callback each time the
                // loading screen arrives, so it lands while the download is still under way.
                if (to is LoadingController) device.activity.onBackPressed()
            }
        })
    }

    @Test
    fun logsInDownloadsAndShowsTheMainMenu() {
        val device = JobRun.device(login = false)
        device.steps("""
            type etUsername alice
            type etPassword wrong
            click btnLogin""")
        assertTrue(device.texts().containsAll(listOf("Error", "Unable to log in with provided credentials.")))

        // Attached after the refused attempt, so the list holds only the screens that the
        // successful log-in shows.
        val shown = screensShown(device)
        device.steps("""
            click "OK"
            type etPassword site-safety-1
            click btnLogin""")
        // The DON'T ALLOW button appearing marks the arrival past loading, so the screen list
        // below is complete when it is compared.
        device.waitFor("DON'T ALLOW")
        // Exactly these two, in this order: Back on the loading screen pushed nothing else and did
        // not return to log-in.
        assertEquals(listOf("LoadingController", "MainMenuController"), shown)
        device.steps("""
            click "DON'T ALLOW"
            click "PROJECTS"
            """)
        device.waitFor("River Bridge")
        assertTrue(device.texts().containsAll(listOf("Harbour Tower", "River Bridge")))
    }
}
