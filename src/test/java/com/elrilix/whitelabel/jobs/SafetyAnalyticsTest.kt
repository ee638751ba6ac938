/*
 * Seeds five observations dated 3, 10, 20, 45 and 90 days back and three issues, then reads the
 * numbers of ANALYTICS' circles through shown. Dates are computed from the current UTC time, so
 * the test falls into the same buckets whenever it runs. For observations, 7 days counts the 3-day
 * one (1), 14 adds the 10-day one (2), 30 adds the 20-day one (3) and 60 adds the 45-day one (4);
 * the 90-day one is never counted. For issues, 601 (5 days) and 602 (40 days) are open and 603 is
 * resolved, giving 1, 1, 1 and 2.
 */
package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/** MM → ANALYTICS counts the downloaded observations, then (chart "Open Issues") the unresolved issues, within 7, 14, 30 and 60 days. */
@RunWith(RobolectricTestRunner::class)
class SafetyAnalyticsTest {

    /**
     * Uses the same text form as the other seeds, with microseconds fixed at zero and the offset
     * written as +0000.
     */
    private fun daysAgo(days: Long): String =
        OffsetDateTime.now(ZoneOffset.UTC).minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000000+0000'"))

    private fun observation(id: Int, days: Long) = """{"id": $id, "user": {"id": 1, "username": "alice", "first_name": "Alice",
        "last_name": "Walker"}, "date_created": "${daysAgo(days)}", "date_updated": "${daysAgo(days)}",
        "project": {"id": 10, "name": "Harbour Tower", "is_active": true}, "client_object_key": "NWB-O-$id",
        "synchronised": true, "title": "Walkround $id", "date_performed": "${daysAgo(days)}", "categories": []}"""

    /**
     * The answer id is the issue id plus 100 (601 gives 701). A resolved issue gets a
     * date_resolved one day back; an open one gets JSON null.
     */
    private fun issue(id: Int, days: Long, resolved: Boolean) = """{"id": $id, "answer": ${id + 100}, "date_created": "${daysAgo(days)}",
        "date_updated": "${daysAgo(days)}", "date_resolved": ${if (resolved) "\"${daysAgo(1)}\"" else "null"}}"""

    private val backend = JobRun.backend(JobRun.seed().apply {
        add("observations_mobile", JsonParser.parseString(
            "[${observation(701, 3)}, ${observation(702, 10)}, ${observation(703, 20)}, ${observation(704, 45)}, ${observation(705, 90)}]"))
        add("issues", JsonParser.parseString("[${issue(601, 5, false)}, ${issue(602, 40, false)}, ${issue(603, 2, true)}]"))
    })

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun countsDownloadedObservationsAndOpenIssuesByPeriod() {
        val device = JobRun.device()
        device.step("click \"ANALYTICS\"")
        device.waitFor("within 60 days")
        assertEquals(listOf("1 within 7 days", "2 within 14 days", "3 within 30 days", "4 within 60 days"), shown(device.texts()))

        device.step("select spnChart \"Open Issues\"")
        assertEquals(listOf("1 within 7 days", "1 within 14 days", "1 within 30 days", "2 within 60 days"), shown(device.texts()))
    }

    /** Each circle's number with the footer under it. */
    private fun shown(texts: List<String>) =
        texts.zipWithNext().filter { it.second.startsWith("within ") }.map { it.first.trim() + " " + it.second }
}
