package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.controller.observation.QuestionCardView.ExpandedState
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel
import com.google.gson.JsonParser
import com.pushtorefresh.storio.sqlite.queries.RawQuery
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Observations: a new inspection with an answered question and a photo is recorded and uploaded (J7); my downloaded
 * observations are listed and reopen with their answers (J8). */
@RunWith(RobolectricTestRunner::class)
class ObservationsTest {

    private val backend = JobRun.backend(seed())
    private val app = JobRun.app()
    private val db get() = app.syncManager.db

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    private fun count(table: String): Int =
        db.get().cursor().withQuery(RawQuery.builder().query("SELECT * FROM $table").build())
            .prepare().executeAsBlocking().use { it.count }

    /** What the app posted (the seeded rows carry "NWB-" keys). */
    private fun posted(name: String) = backend.collection(name).filter { !it.get("client_object_key").asString.startsWith("NWB-") }

    @Test
    fun newObservationWithAnswerAndPhotoIsUploaded() {
        JobRun.login()
        assertTrue("checklist not downloaded", JobRun.waitFor {
            db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10))?.categoryIds == listOf(50L) &&
                count("Categories") == 1 && count("Questions") == 2
        })

        // Project hub → Observations "Create", as ProjectController.onRowClick does.
        val hub = ProjectViewModel.create(db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10))!!)
        assertTrue("question count not known", JobRun.waitFor { hub.getQuestionsCountInProject().value == 2 })
        assertFalse(hub.questionsCountIsMoreThanMaximum())
        assertEquals(50L, hub.getFirstCategoryId())
        val vm = ObservationViewModel.create(hub.db, hub.dbMetadata, hub.getProject())
        vm.onActivated()

        // Open the category, answer its first question "Yes" on the card, add a photo from the camera.
        vm.expandCategory(50, true)
        assertEquals(listOf("Guard rails in place?", "Harnesses inspected?"), vm.questions.map { it.question.name })
        vm.expandedPosition.value = 0
        val card = QuestionCardViewModel(vm, vm.observation, vm.questions[0], vm.internalUsers, vm.externalUsers, vm.db, vm.dbMetadata)
        card.onAttach()
        card.onExpandClick(ExpandedState.YES)
        vm.onQuestionAnswered(0)
        val photo = File(app.cacheDir, "site-photo.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        vm.onImageAdded(photo.absolutePath, 0, true)
        // "Finished" pops the screen, which saves the open card.
        vm.onDetach(-1L)

        // The foreground sync posts the observation, then the answer, then the photo, and re-sends the answer with it.
        assertTrue("observation not uploaded: ${backend.store}", JobRun.waitFor {
            posted("answers").singleOrNull()?.get("photos")?.asJsonArray?.size() == 1 &&
                db.getListBlocking(Answer::class.java, AnswerTable.observationQuery(vm.observation._id, null)).all { it.dirtyAt == null }
        })
        val observation = posted("observations_mobile").single()
        val local = db.getBlocking(Observation::class.java, ObservationTable.idQuery(vm.observation._id!!))!!
        assertEquals(observation.get("id").asLong, local.id)
        assertEquals(local.clientObjectKey, observation.get("client_object_key").asString)
        assertEquals(10L, observation.get("project").asJsonObject.get("id").asLong)
        assertTrue(observation.get("title").asString.startsWith("Fall protection - "))
        val answer = posted("answers").single()
        assertEquals("yes", answer.get("answer").asString)
        assertEquals(900L, answer.get("question").asLong)
        assertEquals(observation.get("id").asLong, answer.get("observation").asLong)
        val image = backend.collection("image_upload").single()
        assertEquals(image.get("id").asLong, answer.get("photos").asJsonArray[0].asJsonObject.get("id").asLong)
        val localImage = db.getListBlocking(Image::class.java, ImageTable.ownerQuery(ImageOwnerType.ANSWER, local.let {
            db.getListBlocking(Answer::class.java, AnswerTable.observationQuery(it._id, it.id)).single()._id!!
        })).single()
        assertEquals(image.get("id").asLong, localImage.id)
    }

    @Test
    fun myDownloadedObservationIsListedAndReopensWithItsAnswer() {
        JobRun.login()
        assertTrue("project not downloaded", JobRun.waitFor { db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10)) != null })
        // Project hub → Observations "Edit" → ObservationListController.
        val list = ObservationListViewModel.create(10)
        list.onViewCreate()
        var rows: List<Pair<Observation, String>> = emptyList()
        list.listData.subscribe { rows = it }
        list.onActivated()
        assertTrue("observation not listed: ${rows.map { it.second }} ${count("Observations")} ${count("Answers")}", JobRun.waitFor { rows.isNotEmpty() && count("Answers") == 1 })
        // Bob's observation on the same project is not listed.
        val (observation, title) = rows.single()
        assertEquals(700L, observation.id)
        assertEquals("Walkround", title)
        assertTrue(observation.synchronised)

        // Tapping the row continues it in ObservationController, with the saved answer in place.
        val vm = ObservationViewModel.create(observation._id!!, 10, null)
        assertEquals(listOf("Guard rails in place?", "Harnesses inspected?"), vm.questions.map { it.question.name })
        assertEquals(AnswerValue.FOLLOW_UP_REQUIRED, vm.questions[0].answer.answer)
        assertEquals(800L, vm.questions[0].answer.id)
        assertEquals(AnswerValue.NA, vm.questions[1].answer.answer)
        assertEquals("Walkround", vm.observationTitle.value)
    }

    companion object {
        /** The seed with a checklist on Harbour Tower, and one downloaded observation each for alice and bob. */
        fun seed() = JobRun.seed().apply {
            val t = "2026-11-07T08:00:00.000000+0000"
            getAsJsonArray("app_projects")[0].asJsonObject.add("categories", JsonParser.parseString("[50]"))
            add("categories", JsonParser.parseString("""[{"id": 50, "name": "Fall protection", "is_active": true, "date_updated": "$t"}]"""))
            add("questions", JsonParser.parseString("""[
                {"id": 900, "name": "Guard rails in place?", "is_active": true, "date_updated": "$t", "sort_order": 1, "category": 50},
                {"id": 901, "name": "Harnesses inspected?", "is_active": true, "date_updated": "$t", "sort_order": 2, "category": 50}]"""))
            val project = """{"id": 10, "name": "Harbour Tower", "is_active": true}"""
            val questions = """[{"id": 900, "ct": [50]}, {"id": 901, "ct": [50]}]"""
            add("observations_mobile", JsonParser.parseString("""[
                {"id": 700, "user": {"id": 1, "username": "alice", "first_name": "Alice", "last_name": "Walker"},
                 "date_created": "$t", "date_updated": "$t", "project": $project, "client_object_key": "NWB-O-1",
                 "synchronised": true, "deleted": false, "title": "Walkround", "date_performed": "$t", "categories": [50], "questions": $questions},
                {"id": 701, "user": {"id": 2, "username": "bob", "first_name": "Bob", "last_name": "Stone"},
                 "date_created": "$t", "date_updated": "$t", "project": $project, "client_object_key": "NWB-O-2",
                 "synchronised": true, "deleted": false, "title": "Bob's round", "date_performed": "$t", "categories": [50], "questions": $questions}]"""))
            add("answers", JsonParser.parseString("""[{"id": 800, "user": 1, "answer": "no", "severity": 2, "question": 900,
                "observation": 700, "category": 50, "client_object_key": "NWB-A-1", "date_updated": "$t"}]"""))
        }
    }
}
