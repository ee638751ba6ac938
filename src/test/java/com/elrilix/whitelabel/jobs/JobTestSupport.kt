package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.model.User
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** Shared steps of the job tests: the seed, a log-in as LoginViewModel stores it, and waiting on the main looper. */
object JobTestSupport {

    /** start/seed.json with [extra] collections added (or replaced). */
    fun seed(extra: String = "{}"): JsonObject {
        val seed = JobRun.seed()
        JsonParser.parseString(extra).asJsonObject.entrySet().forEach { (k, v) -> seed.add(k, v) }
        return seed
    }

    /** Logs in as the seeded user the way LoginViewModel does: token and user kept in the AccountManager. */
    fun login(): Pair<App, User> {
        val app = JobRun.app()
        val service = app.syncManager.service
        val token = service.getToken("alice", "site-safety-1").toBlocking().first().token
        val user = service.getUser(token).toBlocking().first()
        app.accountManager.token = token
        app.accountManager.user = user
        app.accountManager.clientSettings = user.client.clientSettings
        return app to user
    }
}
