/*
 * Drives both forgot dialogs on the log-in screen and reads the backend's sent_mails to see which
 * requests got through.
 */
package com.elrilix.whitelabel.jobs

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** "Forgot username" / "Forgot password" on the log-in screen have the backend send its mail; an empty entry and an unknown user are refused. */
@RunWith(RobolectricTestRunner::class)
class ForgotCredentialTest {

    private val backend = JobRun.backend(JobRun.seed())

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun usernameAndPasswordRequestsReachTheBackend() {
        val device = JobRun.device(login = false)
        device.steps("""
            click btnForgotUsername
            click btnReset""")
        // Reset with an empty field is refused on the device with the error dialog.
        assertTrue(device.texts().containsAll(listOf("Error", "Please enter a value before continuing.")))
        device.steps("""
            click "OK"
            type editText alice@example.com
            click btnReset""")
        assertTrue(device.texts().containsAll(listOf("Success", "Check your email for further instructions.")))
        device.steps("""
            click "OK"
            click btnForgotPassword
            type editText nobody
            click btnReset""")
        // An unknown name gets the error dialog and adds no mail.
        assertTrue(device.texts().containsAll(listOf("Error", "An error occurred while submitting your credentials. Please try again.")))
        device.steps("""
            click "OK"
            type editText alice
            click btnReset
            click "OK"
            """)
        // The log-in button's id in the screen text shows that the forgot screen has closed.
        assertTrue("log-in screen not back", "btnLogin" in device.screen())
        val mails = backend.collection("sent_mails").map { it.get("to").asString to it.get("about").asString }
        // Exactly two mails, in request order: the username request tagged email and the password
        // request tagged username, both sent to the seeded address.
        assertEquals(listOf("alice@example.com" to "email", "alice@example.com" to "username"), mails)
    }
}
