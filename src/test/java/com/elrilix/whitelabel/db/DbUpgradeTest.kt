package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.elrilix.whitelabel.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Upgrading a version 31 database links the migrated internal assignees and multi answers to the local answer and report field ids,
 * and clears the load flag, as the users, projects and topics are dropped at 54.
 */
@RunWith(RobolectricTestRunner::class)
class DbUpgradeTest {

    private val app = RuntimeEnvironment.getApplication() as App

    @Test
    fun upgradeFrom31KeepsLocalIdsInLinkRows() {
        val helper = DbOpenHelper(app, app.getSharedPreferences("DbUpgradeTest", Context.MODE_PRIVATE))
        val db = SQLiteDatabase.create(null)
        fun create(table: TableCompanion, vararg later: Column) = db.execSQL(
            "CREATE TABLE ${table.TABLE_NAME} (${(listOf(CommonColumns._ID) + table.COLUMNS - later.toSet()).joinToString { "${it.name} ${it.type}" }})"
        )
        // Version 31 shape: Answers without the columns of versions 34, 36, 41 and 56, ReportFields
        // without chosen_answer (40), Observations still with categoryId (dropped at 56).
        (Tables.ALL_TABLES - AnswerTable - ReportFieldTable).forEach { db.execSQL(it.CREATE_TABLE_QUERY) }
        create(AnswerTable, AnswerTable.SYNCHRONIZED, AnswerTable.SET_ID, AnswerTable.LAST_ANSWER_CHANGED, AnswerTable.CATEGORY_ID)
        create(ReportFieldTable, ReportFieldTable.CHOSEN_ANSWER)
        db.execSQL("ALTER TABLE ${ObservationTable.TABLE_NAME} ADD COLUMN ${ObservationTable.CATEGORY_ID.name} INTEGER")

        // Unsynced rows: no external id.
        val answerId = db.insert(AnswerTable.TABLE_NAME, null, ContentValues().apply {
            put(AnswerTable.ANSWER.name, "NO")
            put(AnswerTable.QUESTION_ID.name, 900)
            put(AnswerTable.CLIENT_OBJECT_KEY.name, "NWB-A-1")
            put(AnswerTable.INTERNAL_ASSIGNEES.name, """[{"user":2,"date":"2021-03-01T09:00:00Z"}]""")
        })
        val fieldId = db.insert(ReportFieldTable.TABLE_NAME, null, ContentValues().apply {
            put(ReportFieldTable.FIELD_ID.name, 7001)
            put(ReportFieldTable.MULTI_ANSWERS.name, """[{"id":88,"name":"Yes"}]""")
        })

        helper.setHasCompletedLoad(true)
        helper.onUpgrade(db, 31, 58)

        fun single(sql: String): Long = db.rawQuery(sql, null).use { c ->
            assertEquals(sql, 1, c.count)
            c.moveToFirst()
            c.getLong(0)
        }
        assertEquals(answerId, single("SELECT ${InAssignee2AnswerTable.LOCAL_ANSWER_ID} FROM ${InAssignee2AnswerTable.TABLE_NAME}"))
        assertEquals(fieldId, single("SELECT ${ReportField2MultiAnswerTable.LOCAL_REPORT_FIELD_ID} FROM ${ReportField2MultiAnswerTable.TABLE_NAME}"))
        assertFalse("load flag still set", helper.hasCompletedLoad())
        db.close()
    }
}
