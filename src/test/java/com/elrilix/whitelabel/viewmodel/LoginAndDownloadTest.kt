/*
 * Logs in through LoginViewModel's command against a Backend built from the shared seed file plus
 * two extra users, and checks which exception comes back. The login helper executes the command,
 * then idles the main looper in 50 ms steps until the subscription ends, for at most 20 seconds.
 */
package com.elrilix.whitelabel.viewmodel

import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.util.JvmBundle
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Log-in rules of the real LoginViewModel and NetworkService against the backend stand-in (the log-in job itself is jobs/LoginTest). */
@RunWith(RobolectricTestRunner::class)
class LoginAndDownloadTest {

    /**
     * The path is relative to the test run's working directory. User 2 has the admin role and user
     * 3 is inactive.
     */
    private val seed = JsonParser.parseString(File("../start/seed.json").readText()).asJsonObject.apply {
        getAsJsonArray("users").add(JsonParser.parseString(
            """{"id": 2, "username": "root", "password": "pw", "role": "admin", "is_active": true, "first_name": "R", "last_name": "A",
               "client": {"id": 1, "company": {}}}""").asJsonObject)
        getAsJsonArray("users").add(JsonParser.parseString(
            """{"id": 3, "username": "gone", "password": "pw", "role": "user", "is_active": false}""").asJsonObject)
    }
    private val backend = Backend(seed, 8787).start()
    /**
     * A second initialise of the default Firebase app would throw, so it runs only when none
     * exists.
     */
    private val app = (RuntimeEnvironment.getApplication() as App).also {
        if (FirebaseApp.getApps(it).isEmpty()) FirebaseApp.initializeApp(it)
    }

    @After
    fun stop() = backend.stop()

    /** Runs the log-in command as the Log in button does; returns null on success, else the error. */
    private fun login(user: String, password: String): Throwable? {
        val viewModel = LoginViewModel(JvmBundle())
        viewModel.username.value = user
        viewModel.password.value = password
        var done = false
        var error: Throwable? = null
        // Both success and error end the wait; the error is kept so it can be returned.
        viewModel.loginCommand.execute(null).subscribe({ done = true }, { error = it; done = true })
        val end = System.currentTimeMillis() + 20_000
        while (!done && System.currentTimeMillis() < end) {
            // Idling the main looper lets results delivered on the main thread arrive.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue("log-in of $user did not finish", done)
        return error
    }

    @Test
    fun adminAndInactiveUsersAreRefused() {
        // Both passwords match the seed, so each refusal comes from the user's role or active
        // flag, not from the credentials.
        assertTrue(login("root", "pw") is AdminUserException)
        assertTrue(login("gone", "pw") is DeletedOrInactiveUserException)
    }
}
