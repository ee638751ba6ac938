package com.elrilix.whitelabel.jobs

import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rx.Observable
import start.Device
import java.io.File
import java.time.Duration

/** What the job tests share: the seed, the app, waiting on the main looper, and a real log-in. */
object JobRun {

    fun seed(): JsonObject = JsonParser.parseString(File("../start/seed.json").readText()).asJsonObject

    /** Starts the backend stand-in on the app's port 8787, waiting while another test run on this machine holds it. */
    fun backend(seed: JsonObject): Backend {
        val end = System.currentTimeMillis() + 300_000
        while (true) {
            try {
                return Backend(seed, 8787).start()
            } catch (e: java.net.BindException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    fun app(): App = (RuntimeEnvironment.getApplication() as App).also {
        if (FirebaseApp.getApps(it).isEmpty()) FirebaseApp.initializeApp(it)
    }

    /** Ends a job test: the sync loops that App started stop too, so they post nothing into the next test's backend. */
    fun stop(backend: Backend) {
        app().syncManager.stop()
        backend.stop()
    }

    /**
     * Idles the main looper (its clock moving on, so frames are drawn) until [done] holds or [seconds] pass; returns
     * whether it held. The 75 s of its default span one round of the sync's 60 s tick, which retries an upload or a
     * fetch that a race left behind.
     */
    fun waitFor(seconds: Int = 75, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** Subscribes to a command's work and waits for its end; returns null on success, else the error. */
    fun <T> run(work: Observable<T>): Throwable? {
        var done = false
        var error: Throwable? = null
        work.subscribe({}, { error = it; done = true }, { done = true })
        assertTrue("command did not finish", waitFor { done })
        return error
    }

    /**
     * The real MainActivity on the device (the start's [Device]); with [login], logged in as the seeded user through the
     * log-in screen, past the first visit's analytics question, on the main menu.
     */
    fun device(login: Boolean = true, addressBook: List<Pair<String, String>> = emptyList()): Device =
        Device(addressBook).apply { if (login) logIn(this) }

    private fun logIn(device: Device) = device.run {
        steps("""
            type etUsername alice
            type etPassword site-safety-1
            click btnLogin""")
        waitFor("DON'T ALLOW")
        step("click \"DON'T ALLOW\"")
        waitFor("PROJECTS")
    }

    /** Logs out through Support and in again: what the app shows then comes from a new download. */
    fun relogin(device: Device) {
        device.steps("""
            menu support
            click btnLogout""")
        assertTrue("log-in screen not shown", waitFor { "btnLogin" in device.screen() })
        logIn(device)
    }

    /** Logs in through the real LoginViewModel, as the Log in button does. */
    fun login(user: String = "alice", password: String = "site-safety-1") {
        val viewModel = LoginViewModel(JvmBundle())
        viewModel.username.value = user
        viewModel.password.value = password
        val error = run(viewModel.loginCommand.execute(null))
        assertTrue("log-in failed: $error", error == null)
    }
}
