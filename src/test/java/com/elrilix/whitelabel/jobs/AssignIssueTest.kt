package com.elrilix.whitelabel.jobs

import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On the issue card of my observation, Assign external offers a known outside contact and adds a new one, and
 * Assign internal a co-worker; the card lists the three, the answer turns pending review, and the upload loop posts
 * the new contact and one link for each.
 */
@RunWith(RobolectricTestRunner::class)
class AssignIssueTest {

    private val seed = ObservationsTest.seed().apply {
        val t = "2026-11-07T08:00:00.000000+0000"
        getAsJsonArray("users").add(JsonParser.parseString("""{"id": 2, "username": "bob", "password": "x",
            "email": "bob@example.com", "first_name": "Bob", "last_name": "Mason", "role": "user",
            "company_name": "Northwind Builders", "is_active": true, "date_updated": "$t"}"""))
        val sam = """{"id": 31, "first_name": "Sam", "last_name": "Reed", "email": "sam.reed@harbour.example",
            "company": "Harbour Scaffolds", "owner": 1, "date_updated": "$t", "deleted": false}"""
        add("external_assignees", JsonParser.parseString("[$sam]"))
        // The API sends every child list of an answer (the download steps iterate them). Answer 801, an older
        // issue, was assigned to an outside contact, who is thus in the user's contacts.
        add("answers", JsonParser.parseString("""[
            {"id": 800, "user": 1, "answer": "no", "severity": 3, "question": 900, "observation": 700, "category": 50,
             "client_object_key": "NWB-A-1", "date_updated": "$t", "notes": [], "corrective_actions": [], "photos": [],
             "answer_party_observed_answer_list": [], "internal_assignees": [], "external_assignees": []},
            {"id": 801, "user": 1, "answer": "cls", "severity": 1, "question": 901, "observation": 700, "category": 50,
             "client_object_key": "NWB-A-2", "date_updated": "$t",
             "notes": [], "corrective_actions": [], "photos": [], "answer_party_observed_answer_list": [],
             "internal_assignees": [], "external_assignees": [{"id": 40, "answer": 801, "date_created": "$t", "deleted": false,
               "external_assignee": $sam}]}]"""))
        add("issues", JsonParser.parseString("""[
            {"id": 600, "answer": 800, "date_created": "$t", "date_updated": "$t", "date_resolved": null},
            {"id": 601, "answer": 801, "date_created": "$t", "date_updated": "$t", "date_resolved": "$t"}]"""))
    }
    private val backend = JobRun.backend(seed)

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun issueIsAssignedToContactsAndACoworkerAndPosted() {
        val device = ObservationsTest.openMyObservations()
        device.steps("""
            click "Walkround"
            click tvTitle
            click "Assign external"
            click usersChooseText
            type usersChooseEditText harbour
            """)
        assertTrue(device.screen(), "Sam\nsam.reed@harbour.example" in device.texts())
        device.steps("""
            click cbSelectUser
            type usersChooseEditText pat@site.example
            click "Add new contact"
            click "Assign"
            click "Assign internal"
            click usersChooseText
            """)
        assertEquals(listOf("Bob Mason, Northwind Builders"), device.texts().filter { it.startsWith("Bob") })
        device.steps("""
            click cbSelectUser
            click "Assign"
            """)
        // Back on the card, which lists the three.
        val assigned = device.texts().filter { it.contains(", (Ext) ") || it.endsWith(", Bob Mason, Northwind Builders") }
        assertEquals(device.screen(), 3, assigned.size)
        assertTrue(device.texts().contains("Pending Review"))

        assertTrue("assignments not posted: ${backend.store}", JobRun.waitFor {
            backend.collection("answers_internal_assignees").isNotEmpty() &&
                backend.collection("answers_external_assignees").size >= 2 && backend.collection("external_assignees").size == 2 &&
                backend.collection("answers").first { it.get("id").asLong == 800L }.get("answer").asString == "pr"
        })
        // One link each, however often the sync runs.
        device.step("wait 5")
        val internalLink = backend.collection("answers_internal_assignees").single()
        assertEquals(800L, internalLink.get("answer").asLong)
        assertEquals(2L, internalLink.get("user").asLong)
        val contact = backend.collection("external_assignees").single { it.get("id").asLong != 31L }
        assertEquals("pat@site.example", contact.get("email").asString)
        val externalLinks = backend.collection("answers_external_assignees")
        assertEquals(setOf(31L, contact.get("id").asLong), externalLinks.map { it.getAsJsonObject("external_assignee").get("id").asLong }.toSet())
        assertEquals(2, externalLinks.size)
        assertTrue(externalLinks.all { it.get("answer").asLong == 800L })
    }

    /** A contact from the device's address book and a new one are picked, then the new one is deselected. */
    @Test
    fun deselectingOneOfTwoNewContactsKeepsTheOther() {
        val device = ObservationsTest.openMyObservations(JobRun.device(addressBook = listOf("Lee Hart" to "lee@site.example")))
        device.steps("""
            click "Walkround"
            click tvTitle
            click "Assign external"
            click usersChooseText
            type usersChooseEditText lee
            click cbSelectUser
            type usersChooseEditText pat@site.example
            click "Add new contact"
            type usersChooseEditText pat@
            click cbSelectUser
            click "Assign"
            """)
        // Only Lee is still assigned: the card lists Lee, and the upload posts Lee but not Pat.
        assertTrue(device.screen(), device.texts().any { "(Ext) Lee Hart" in it })
        assertTrue(device.screen(), device.texts().none { "pat@site.example" in it })
        assertTrue("new contact not posted: ${backend.store}", JobRun.waitFor {
            backend.collection("external_assignees").any { it.get("email").asString == "lee@site.example" }
        })
        assertTrue(backend.collection("external_assignees").none { it.get("email").asString == "pat@site.example" })
        // An address book entry has no family name of its own (an e-mail row's other columns are its type and label).
        assertEquals("", backend.collection("external_assignees").single { it.get("email").asString == "lee@site.example" }
            .get("last_name").asString)
    }
}
