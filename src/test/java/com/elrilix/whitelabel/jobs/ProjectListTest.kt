/*
 * Logs in, lists the projects, narrows the list with search, opens one project's hub and checks
 * the hub's row titles. Native graphics mode measures text as a device would, so each TextView's
 * layout gives real line breaks to inspect.
 */
package com.elrilix.whitelabel.jobs

import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * After log-in and the download, PROJECTS lists the user's projects, search narrows it, and a project opens its hub,
 * whose row titles read whole.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, for the titles' line breaks
class ProjectListTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun listsTheProjectsAndOpensTheHub() {
        val device = JobRun.device()
        device.step("click \"PROJECTS\"")
        device.waitFor("River Bridge")
        assertTrue(device.texts().containsAll(listOf("Harbour Tower", "River Bridge")))
        device.step("type etSearch river")
        assertTrue("Harbour Tower" !in device.texts())

        device.steps("""
            type etSearch harbour
            click "Harbour Tower"
            """)
        // The hub's rows are picked out as texts made only of uppercase letters and spaces, minus
        // the project's own heading, and they must come in this order.
        assertEquals(listOf("OBSERVATIONS", "MOBILE FORMS", "TOOLBOX TALKS", "PROCEDURES", "PROCESS FLOWS", "SAFETY DATA SHEETS", "FILE CABINET"),
            device.texts().filter { it.all { c -> c.isUpperCase() || c == ' ' } && it != "HARBOUR TOWER" })
        // A row's title breaks only between words.
        for (n in 1..7) with(device.find("textView[$n]") as TextView) {
            // For every line but the last, the character just before the line end must be a space,
            // so each break falls after a word and never inside one.
            assertTrue("$text", (0 until layout.lineCount - 1).all { text[layout.getLineEnd(it) - 1] == ' ' })
        }
    }
}
