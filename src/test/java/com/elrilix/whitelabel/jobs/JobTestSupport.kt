/*
 * Builds a backend seed for job tests: the standard seed with each top-level key of a JSON object
 * string added over it, replacing any entry of the same name.
 */
package com.elrilix.whitelabel.jobs

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The seed of the job tests with collections added. */
object JobTestSupport {

    /** start/seed.json with [extra] collections added (or replaced). */
    fun seed(extra: String = "{}"): JsonObject {
        val seed = JobRun.seed()
        JsonParser.parseString(extra).asJsonObject.entrySet().forEach { (k, v) -> seed.add(k, v) }
        return seed
    }
}
