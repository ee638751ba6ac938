/*
 * Checks the app's SQLite store. Every table and column in Tables.ALL_TABLES must exist, and rows
 * written through the metadata helper must read back field for field through the tables' queries.
 * Each round-trip test inserts a parent row, keeps its generated _id on the object, then writes
 * children pointing at that _id, so queries by parent id find them. The upload loop is stopped
 * before any write, and the helper gets a fixed user id that its writes carry.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.dagger.DbModule
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.RawQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's own database (the StorIOSQLite DbModule provides, held by the injected SyncManager):
 * schema and put/read-back of related rows through the real ObjectMapping set.
 */
@RunWith(RobolectricTestRunner::class)
class DbRoundTripTest {

    private val app = RuntimeEnvironment.getApplication() as App
    // The upload loop that App starts is stopped: these rows are written with no user signed in.
    private val db: StorIOSQLite = app.syncManager.also { it.stop() }.db
    /**
     * The helper is built from DbModule over the app's own db, shared preferences and account
     * manager, rather than injected. setUserId fixes whose writes these are.
     */
    private val metadataHelper = DbModule().provideDbMetadataHelper(db, app.syncManager.sharedPrefs, app.accountManager)
        .apply { setUserId(USER_ID) }
    /**
     * The millisecond part is non-zero (123), so a round trip that dropped milliseconds would fail
     * the equality checks.
     */
    private val now = 1_790_000_000_123L

    /**
     * Runs raw SQL and collects the name column of each row into a set. generateSequence ends at
     * the first null, which comes when the cursor runs out of rows, and use closes the cursor even
     * if reading throws.
     */
    private fun names(sql: String, vararg args: Any): Set<String> =
        db.get().cursor().withQuery(RawQuery.builder().query(sql).args(*args).build()).prepare().executeAsBlocking().use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("name")) else null }.toSet()
        }

    @Test
    fun everyTableAndColumnExists() {
        // The type filter keeps indexes, views and triggers out of the set.
        val tables = names("SELECT name FROM sqlite_master WHERE type = ?", "table")
        Tables.ALL_TABLES.forEach { table ->
            assertTrue("missing table ${table.TABLE_NAME}", table.TABLE_NAME in tables)
            val columns = names("PRAGMA table_info(${table.TABLE_NAME})")
            (table.COLUMNS + CommonColumns._ID).forEach {
                assertTrue("missing column ${table.TABLE_NAME}.${it.name}", it.name in columns)
            }
        }
    }

    @Test
    fun reportWithFieldsAndMultiAnswerRoundTrip() {
        val report = Report(
            dirtyAt = now, createdAt = ISO8601Date(now), externalFormId = 501, externalProjectId = 10,
            userId = USER_ID, clientObjectKey = "NWB-R-1", lat = 47.61, lng = -122.33, locationRadius = 8.0
        )
        // insertedId is the row id SQLite gave the new row. Keeping it on the report lets the
        // field rows below point at it.
        report._id = metadataHelper.putBlocking(report).insertedId()
        val field = ReportField(
            _id = null, id = null, dirtyAt = now, reportId = report._id, updatedAt = null, externalReportId = null,
            externalFieldId = 7001, setId = 2, text = "Guard rail missing", date = "2026-11-03", time = "09:30",
            options = null, chosenAnswer = 55
        )
        field._id = metadataHelper.putBlocking(field).insertedId()
        // The copy has a null _id, so it is inserted as a second field of the same report rather
        // than updating the first. The report query below must then return exactly 2.
        val other = field.copy(_id = null, externalFieldId = 7002, setId = 0, text = "second", chosenAnswer = null)
        metadataHelper.putBlocking(other)
        // The link points at the field only by its local _id, and the server-side reportFieldId is
        // left null.
        metadataHelper.putBlocking(ReportField2MultiAnswer(multiAnswerId = 88, localReportFieldId = field._id, reportFieldId = null, dirtyAt = now))

        val reports = db.getListBlocking(Report::class.java, ReportTable.reportsQueryNotTemporaryWithOffset(10, 50, 0))
        // The report is picked out by its _id, so any other reports this query returns do not
        // affect the test.
        val readReport = reports.single { it._id == report._id }
        assertEquals(501L, readReport.externalFormId)
        assertEquals(10L, readReport.externalProjectId)
        assertEquals(USER_ID, readReport.userId)
        assertEquals("NWB-R-1", readReport.clientObjectKey)
        assertEquals(now, readReport.createdAt.time)
        assertEquals(now, readReport.dirtyAt)
        // A zero tolerance means each stored REAL must come back exactly.
        assertEquals(47.61, readReport.lat!!, 0.0)
        assertEquals(-122.33, readReport.lng!!, 0.0)
        assertEquals(8.0, readReport.locationRadius!!, 0.0)
        // The helper keeps metadata per column, keyed by column name, and it carries the user id
        // set on the helper.
        assertEquals(USER_ID, readReport.metadata!!["client_object_key"]!!.userId)

        val fields = db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, null))
        assertEquals(2, fields.size)
        val readField = fields.single { it._id == field._id }
        assertEquals(report._id, readField.reportId)
        assertEquals(7001L, readField.externalFieldId)
        assertEquals(2L, readField.setId)
        assertEquals("Guard rail missing", readField.text)
        assertEquals("2026-11-03", readField.date)
        assertEquals("09:30", readField.time)
        assertEquals(55L, readField.chosenAnswer)
        assertEquals(now, readField.dirtyAt)
        assertNotNull(readField.metadata!!["text"])

        val multi = db.getListBlocking(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.reportFieldQuery(field._id, null)).single()
        assertEquals(88L, multi.multiAnswerId)
        assertEquals(field._id, multi.localReportFieldId)
        assertEquals(now, multi.dirtyAt)
        assertEquals(false, multi.isDeleted)
    }

    @Test
    fun observationWithAnswerAndAssigneeRoundTrip() {
        // The observation carries a nested author, a nested project and a list of category ids.
        // The asserts below check that these come back, not just the flat columns.
        val obs = Observation(
            _id = null, id = null, dirtyAt = now, user = Author(USER_ID, "alice", "Alice", "Walker", "Northwind Builders"),
            createdAt = ISO8601Date(now), updatedAt = null, project = MinimalProject(10, "Harbour Tower"),
            clientObjectKey = "NWB-O-1", lat = 47.6, lng = -122.3, locationRadius = 5.0, locationAge = 12.0,
            questions = listOf(), title = "Deck walk", performedDate = ISO8601Date(now - 3_600_000), categories = listOf(3L, 4L)
        )
        obs._id = metadataHelper.putBlocking(obs).insertedId()
        val answer = Answer(
            _id = null, id = null, user = USER_ID, dirtyAt = now, answer = AnswerValue.FOLLOW_UP_REQUIRED,
            observationId = obs._id, severity = Answer.SEVERITY_HIGH, externalQuestionId = 900, setId = 1,
            updatedAt = null, clientObjectKey = "NWB-A-1", lat = 47.6, lng = -122.3, locationRadius = 5.0,
            locationAge = 12.0, reference = "B-12", categoryId = 3
        )
        answer._id = metadataHelper.putBlocking(answer).insertedId()
        // The link uses the answer's local _id and user 2, which differs from USER_ID. The assert
        // on user therefore shows the stored value, not the helper's user.
        metadataHelper.putBlocking(InAssignee2Answer(localAnswerId = answer._id, answerId = null, user = 2, createdAt = ISO8601Date(now), dirtyAt = now))

        val readObs = db.getListBlocking(Observation::class.java, ObservationTable.idQuery(obs._id!!)).single()
        assertEquals(USER_ID, readObs.user!!.id)
        assertEquals("Walker", readObs.user!!.lastName)
        assertEquals(10L, readObs.project.id)
        assertEquals("Harbour Tower", readObs.project.name)
        assertEquals("NWB-O-1", readObs.clientObjectKey)
        assertEquals("Deck walk", readObs.title)
        assertEquals(now, readObs.createdAt.time)
        // performedDate is 3,600,000 ms (one hour) before now, so it cannot pass by being mixed up
        // with createdAt.
        assertEquals(now - 3_600_000, readObs.performedDate!!.time)
        assertEquals(listOf(3L, 4L), readObs.categories)
        assertEquals(12.0, readObs.locationAge!!, 0.0)

        val readAnswer = db.getListBlocking(Answer::class.java, AnswerTable.observationQuery(obs._id, null)).single()
        assertEquals(answer._id, readAnswer._id)
        assertEquals(obs._id, readAnswer.observationId)
        assertEquals(AnswerValue.FOLLOW_UP_REQUIRED, readAnswer.answer)
        assertEquals(Answer.SEVERITY_HIGH, readAnswer.severity)
        assertEquals(900L, readAnswer.externalQuestionId)
        assertEquals(1L, readAnswer.setId)
        assertEquals(3L, readAnswer.categoryId)
        assertEquals("NWB-A-1", readAnswer.clientObjectKey)
        assertEquals("B-12", readAnswer.reference)
        assertEquals(USER_ID, readAnswer.user)
        assertEquals(now, readAnswer.dirtyAt)

        val assignee = db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.answerNotDeletedQuery(answer._id, null)).single()
        assertEquals(answer._id, assignee.localAnswerId)
        assertEquals(2L, assignee.user)
        assertEquals(now, assignee.createdAt.time)
        assertEquals(now, assignee.dirtyAt)
    }

    companion object {
        /**
         * This id is set on the helper and written into each row's user fields.
         */
        const val USER_ID = 1L
    }
}
