package com.elrilix.whitelabel.jobs

import android.os.Looper
import backend.Backend
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.model.User
import com.google.firebase.FirebaseApp
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Shared steps of the job tests: the seed, a log-in as LoginViewModel stores it, and waiting on the main looper. */
object JobTestSupport {

    /** start/seed.json with [extra] collections added (or replaced). */
    fun seed(extra: String = "{}"): JsonObject {
        val seed = JsonParser.parseString(File("start/seed.json").let { if (it.exists()) it else File("../start/seed.json") }.readText()).asJsonObject
        JsonParser.parseString(extra).asJsonObject.entrySet().forEach { (k, v) -> seed.add(k, v) }
        return seed
    }

    /** The backend stand-in on 8787; waits (up to 5 min) while another test run on this machine holds the port. */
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

    /** Logs in as the seeded user the way LoginViewModel does: token and user kept in the AccountManager. */
    fun login(): Pair<App, User> {
        val app = RuntimeEnvironment.getApplication() as App
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        val service = app.syncManager.service
        val token = service.getToken("alice", "site-safety-1").toBlocking().first().token
        val user = service.getUser(token).toBlocking().first()
        app.accountManager.token = token
        app.accountManager.user = user
        app.accountManager.clientSettings = user.client.clientSettings
        return app to user
    }

    /** Idles the main looper until [done] holds (or 20 s pass); returns whether it held. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(100)
        }
        return done()
    }

    /** A small file standing for the drawn signature. */
    fun signatureFile(app: App): String =
        File(app.cacheDir, "signature.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }.absolutePath
}
