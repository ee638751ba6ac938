/*
 * Checks the open-issues screen against a seed built in the companion: answers across two
 * projects, each with an issue, one issue resolved, and one answer by a co-worker with the
 * logged-in user as internal assignee. Rows are read from the device's screen dump as lines tagged
 * tvContent. The test switches tabs twice and sorts by project twice to see the order flip. It
 * then filters by one project and by high severity, checking the visible rows after each step.
 */
package com.elrilix.whitelabel.jobs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.Device

/**
 * OPEN ISSUES lists the user's unresolved issues (My Open Issues) and a co-worker's issue assigned to the user
 * (Assigned Issues); switching tabs, filtering by project and by severity, and sorting give the right rows each time.
 */
@RunWith(RobolectricTestRunner::class)
class OpenIssuesTest {

    private val backend = JobRun.backend(seed())

    @After
    fun stop() = JobRun.stop(backend)

    /**
     * Each #tvContent line of the dump holds the id, a space and the quoted text; what follows the
     * first space, with its quotes trimmed, is the row's title.
     */
    private fun Device.rows() = screen().lines().filter { it.startsWith("#tvContent") }.map { it.substringAfter(" ").trim('"') }

    @Test
    fun tabsFiltersAndSortGiveTheRightRows() {
        val device = JobRun.device()
        device.step("click \"OPEN ISSUES\"")
        // Waits for the second question's row so the list is filled before it is read; the rows
        // are then compared sorted, since no sort has been chosen yet.
        device.waitFor("Harnesses inspected?")
        // The resolved issue (802) is not listed.
        assertEquals(listOf("Guard rails in place?", "Harnesses inspected?"), device.rows().sorted())

        // Switching twice checks that returning to each tab rebuilds its own rows instead of
        // keeping the other tab's.
        repeat(2) {
            device.step("click btnAssignedIssues")
            assertEquals(listOf("Guard rails in place?"), device.rows())
            assertTrue("Assigned by Bob Mason" in device.texts())
            device.step("click btnMyIssues")
            // Back on the own tab: the unresolved issues of answers 800 and 801, while 802 is
            // resolved and 803 belongs to the co-worker.
            assertEquals(2, device.rows().size)
        }

        // Sorting by project name flips the order each tap.
        device.step("click btnByProject")
        // The first order is not asserted, only that a second tap gives its exact reverse.
        val sorted = device.rows()
        device.step("click btnByProject")
        assertEquals(sorted.reversed(), device.rows())

        device.steps("""
            click projectsChooser
            click projects_tv[2]
            """)
        // Reads the second project name in the chooser, the entry tapped as projects_tv[2]; the
        // assertion below accepts either project, because the chooser's order is not fixed here.
        val project = device.screen().lines().filter { it.startsWith("#projects_tv") }[1].substringAfter(" ").trim('"')
        // Answer 801 belongs to observation 701 on River Bridge (question 901), and answer 800 to
        // observation 700 on Harbour Tower (question 900), so the one remaining row depends on the
        // project picked.
        assertEquals(listOf(if (project == "River Bridge") "Harnesses inspected?" else "Guard rails in place?"), device.rows())
        // A second tap on the same entry is expected to undo the project filter before severity is
        // tried.
        device.steps("""
            click projects_tv[2]
            click projectsChooserDropdownArrow
            """)
        // The chooser's arrow tapped again closes its list (its search field covers the rest of the header).
        assertTrue(device.screen().lines().none { it.startsWith("#projects_tv") })
        device.steps("""
            click severityChooser
            click "HIGH SEVERITY"
            """)
        // Of the own open issues, 800 has severity 3 and 801 has severity 1, and the test expects
        // only 800's question under HIGH SEVERITY.
        assertEquals(listOf("Guard rails in place?"), device.rows())
    }

    companion object {
        /** Two open issues of alice's (one per project), one resolved, and one of bob's assigned to alice. */
        fun seed(): JsonObject = JobRun.seed().apply {
            val t = "2026-11-07T08:00:00.000000+0000"
            // A second user, needed as the author of the assigned issue.
            getAsJsonArray("users").add(JsonParser.parseString("""{"id": 2, "username": "bob", "password": "x",
                "email": "bob@example.com", "first_name": "Bob", "last_name": "Mason", "role": "user",
                "company_name": "Northwind Builders", "is_active": true, "date_updated": "$t"}"""))
            // Both users are joined to every seeded project.
            getAsJsonArray("projects").forEach { it.asJsonObject.add("users", JsonParser.parseString("[1, 2]")) }
            add("questions", JsonParser.parseString("""[
                {"id": 900, "name": "Guard rails in place?", "is_active": true, "date_updated": "$t", "sort_order": 1, "category": 50},
                {"id": 901, "name": "Harnesses inspected?", "is_active": true, "date_updated": "$t", "sort_order": 2, "category": 50}]"""))
            // Builds one synced observation with both questions under category 50; the id also
            // forms its title and its NWB- client key.
            fun observation(id: Int, user: Int, name: String, project: Int, projectName: String) = """{"id": $id,
                "user": {"id": $user, "username": "$name", "first_name": "$name", "last_name": "X"}, "date_created": "$t",
                "date_updated": "$t", "project": {"id": $project, "name": "$projectName", "is_active": true},
                "client_object_key": "NWB-O-$id", "synchronised": true, "deleted": false, "title": "Round $id",
                "date_performed": "$t", "categories": [50], "questions": [{"id": 900, "ct": [50]}, {"id": 901, "ct": [50]}]}"""
            add("observations_mobile", JsonParser.parseString("[" + listOf(observation(700, 1, "alice", 10, "Harbour Tower"),
                observation(701, 1, "alice", 11, "River Bridge"), observation(702, 2, "bob", 10, "Harbour Tower")).joinToString() + "]"))
            // Builds one answer with empty lists; assignee is the raw JSON of one
            // internal-assignee entry, and the default empty string leaves that array empty.
            fun answer(id: Int, user: Int, value: String, severity: Int, question: Int, observation: Int, assignee: String = "") = """{
                "id": $id, "user": $user, "answer": "$value", "severity": $severity, "question": $question,
                "observation": $observation, "category": 50, "client_object_key": "NWB-A-$id", "date_updated": "$t",
                "deleted": false, "notes": [], "corrective_actions": [], "photos": [], "answer_party_observed_answer_list": [],
                "external_assignees": [], "internal_assignees": [$assignee]}"""
            // Answer 802 is the one whose issue gets a resolved date below; answer 803 is the
            // co-worker's, with user 1 as its internal assignee.
            add("answers", JsonParser.parseString("[" + listOf(answer(800, 1, "no", 3, 900, 700), answer(801, 1, "pr", 1, 901, 701),
                answer(802, 1, "cls", 2, 901, 700), answer(803, 2, "no", 2, 900, 702,
                    """{"id": 1, "answer": 803, "user": 1, "date_created": "$t", "deleted": false}""")).joinToString() + "]"))
            // One issue per answer, with an id 200 below the answer's (800 gives 600); only answer
            // 802's issue gets a date_resolved string, and the others get null.
            add("issues", JsonParser.parseString("[" + listOf(800, 801, 802, 803).joinToString { a ->
                """{"id": ${a - 200}, "answer": $a, "date_created": "$t", "date_updated": "$t", "date_resolved": ${if (a == 802) "\"$t\"" else "null"}}"""
            } + "]"))
        }
    }
}
