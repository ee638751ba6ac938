/*
 * Manages the SQLite database named "capital" at schema version 58. A fresh install creates every
 * table in Tables.ALL_TABLES at once, while an existing database is brought forward by onUpgrade
 * through a ladder of version gates that add columns, create or rebuild tables and move data.
 * Several steps read JSON stored in one column and spread it into separate relationship or user
 * tables. The version-56 steps derive new observation and answer columns before rebuilding the
 * observation table. A boolean in the supplied SharedPreferences records whether the initial data
 * load has finished; it is cleared when tables are dropped and recreated empty or wiped by
 * resetAllTables, and read back through hasCompletedLoad.
 */
package com.elrilix.whitelabel.db

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.elrilix.whitelabel.extensions.deleteBlocking
import com.elrilix.whitelabel.extensions.genericType
import com.elrilix.whitelabel.extensions.jsonOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longList
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.put
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.ExternalAssigned
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InternalAssigned
import com.elrilix.whitelabel.model.QuestionToCategories
import com.google.gson.Gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery

/**
 * The fourth constructor argument is the schema version. SQLiteOpenHelper compares it with the
 * version stored in the file and calls onCreate for a new file or onUpgrade for an older one.
 * Raising it needs a matching `oldVersion < N` block at the end of onUpgrade. Because new installs
 * skip onUpgrade, the same change must also appear in the create queries of Tables.ALL_TABLES.
 */
class DbOpenHelper(
    val context: Context,
    val sharedPrefs: SharedPreferences
): SQLiteOpenHelper(context, "capital", null, 58) {

    companion object {
        /**
         * Preference key for the load flag; setHasCompletedLoad and hasCompletedLoad both use it,
         * so they always address the same entry.
         */
        private const val KEY_LOAD_COMPLETED = "LoadingViewModel.hasCompletedLoad"
    }

    /**
     * Runs only when the database file does not exist yet, so the create queries must already
     * describe the latest schema; none of the onUpgrade steps run for such an install.
     */
    override fun onCreate(db: SQLiteDatabase) {
        for (table in Tables.ALL_TABLES) {
            db.execSQL(table.CREATE_TABLE_QUERY)
        }
    }

    /**
     * Each block is gated by `oldVersion < N` and the blocks appear in ascending order, so every
     * step newer than the stored version runs once, oldest first. For example, a database at
     * version 40 runs the blocks for 41 through 58 in turn, and a database at version 1 runs them
     * all. The order matters because the data migrations assume that the columns of earlier steps
     * exist and that the columns of later steps do not yet exist.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Below version 2 the issue table is rebuilt, and a table named AppProjects is dropped and
        // replaced by the project table. The rows of the dropped tables are lost, so the load flag
        // is cleared, as in the version-54 step.
        if (oldVersion < 2) {
            dropTable(db, IssueTable.TABLE_NAME)
            db.execSQL(IssueTable.CREATE_TABLE_QUERY)

            dropTable(db, "AppProjects")
            db.execSQL(ProjectTable.CREATE_TABLE_QUERY)

            setHasCompletedLoad(false)
        }

        // Versions 3 to 5 use plain addColumn. ALTER TABLE ADD COLUMN raises an error when the
        // column is already present, so these steps depend on the stored version being accurate.
        if (oldVersion < 3) {
            addColumn(db, FileTable.TABLE_NAME, CommonColumns.DELETED)
        }

        if (oldVersion < 4) {
            addColumn(db, CabinetTable.TABLE_NAME, CommonColumns.DELETED)
        }

        if (oldVersion < 5) {
            addColumn(db, ReportTable.TABLE_NAME, ReportTable.LOCATION_ACCURACY)
            addColumn(db, ReportTable.TABLE_NAME, ReportTable.LOCATION_AGE)

            addColumn(db, ObservationTable.TABLE_NAME, ObservationTable.LAT)
            addColumn(db, ObservationTable.TABLE_NAME, ObservationTable.LNG)
            addColumn(db, ObservationTable.TABLE_NAME, ObservationTable.LOCATION_ACCURACY)
            addColumn(db, ObservationTable.TABLE_NAME, ObservationTable.LOCATION_AGE)

            addColumn(db, AnswerTable.TABLE_NAME, AnswerTable.LAT)
            addColumn(db, AnswerTable.TABLE_NAME, AnswerTable.LNG)
            addColumn(db, AnswerTable.TABLE_NAME, AnswerTable.LOCATION_ACCURACY)
            addColumn(db, AnswerTable.TABLE_NAME, AnswerTable.LOCATION_AGE)

            addColumn(db, LessonTable.TABLE_NAME, LessonTable.LAT)
            addColumn(db, LessonTable.TABLE_NAME, LessonTable.LNG)
            addColumn(db, LessonTable.TABLE_NAME, LessonTable.LOCATION_ACCURACY)
            addColumn(db, LessonTable.TABLE_NAME, LessonTable.LOCATION_AGE)

            addColumn(db, ImageTable.TABLE_NAME, ImageTable.LAT)
            addColumn(db, ImageTable.TABLE_NAME, ImageTable.LNG)
            addColumn(db, ImageTable.TABLE_NAME, ImageTable.LOCATION_ACCURACY)
            addColumn(db, ImageTable.TABLE_NAME, ImageTable.LOCATION_AGE)
        }

        if (oldVersion < 6) {
            db.execSQL(ToolboxTopicTable.CREATE_TABLE_QUERY)
            db.execSQL(ToolboxTalkTable.CREATE_TABLE_QUERY)
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.TOOLBOX_TOPIC_IDS)
        }

        if (oldVersion < 7) {
            addColumnIfNotExist(db, ToolboxTopicTable.TABLE_NAME, CommonColumns.ACTIVE)
            addColumnIfNotExist(db, ToolboxTopicTable.TABLE_NAME, CommonColumns.DELETED)
        }

        // The toolbox talk table created at version 6 is dropped and recreated for databases below
        // version 12, which discards its rows.
        if (oldVersion < 12) {
            dropTable(db, ToolboxTalkTable.TABLE_NAME)
            db.execSQL(ToolboxTalkTable.CREATE_TABLE_QUERY)
        }

        if (oldVersion < 18) {
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.QUESTION_IDS)
            addColumnIfNotExist(db, QuestionTable.TABLE_NAME, QuestionTable.CLIENTAPPQUESTION_CATEGORY)
            db.execSQL(QuestionTable.CLEAR_TABLE_DATE_UPDATE)
        }

        if (oldVersion < 20) {
            addColumnIfNotExist(db, ProcedureTable.TABLE_NAME, CommonColumns.ACTIVE)
            addColumnIfNotExist(db, ProcedureTable.TABLE_NAME, CommonColumns.DELETED)
            addColumnIfNotExist(db, ProcessFlowTable.TABLE_NAME, CommonColumns.ACTIVE)
            addColumnIfNotExist(db, ProcessFlowTable.TABLE_NAME, CommonColumns.DELETED)

            db.execSQL(ProcedureTable.CLEAR_TABLE_DATE_UPDATE)
            db.execSQL(ProcessFlowTable.CLEAR_TABLE_DATE_UPDATE)
        }

        if (oldVersion < 22) {
            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.INTERNAL_ASSIGNEES)

            addColumnIfNotExist(db, NoteTable.TABLE_NAME, NoteTable.USER)
            addColumnIfNotExist(db, NoteTable.TABLE_NAME, NoteTable.EXTERNAL_CONTACT)

            addColumnIfNotExist(db, CorrectiveActionTable.TABLE_NAME, CorrectiveActionTable.EXTERNAL_CONTACT)
            addColumnIfNotExist(db, CorrectiveActionTable.TABLE_NAME, CorrectiveActionTable.USER)

            addColumnIfNotExist(db, ImageTable.TABLE_NAME, ImageTable.USER)
            addColumnIfNotExist(db, ImageTable.TABLE_NAME, ImageTable.EXTERNAL_CONTACT)

            addColumnIfNotExist(db, NoteTable.TABLE_NAME, NoteTable.UPDATED_AT)
            addColumnIfNotExist(db, NoteTable.TABLE_NAME, NoteTable.CREATED_AT)

            addColumnIfNotExist(db, CorrectiveActionTable.TABLE_NAME, CorrectiveActionTable.UPDATED_AT)
            addColumnIfNotExist(db, CorrectiveActionTable.TABLE_NAME, CorrectiveActionTable.CREATED_AT)

            addColumnIfNotExist(db, ImageTable.TABLE_NAME, ImageTable.UPLOAD_AT)
            // The internal user table created here is dropped and rebuilt empty again at version
            // 54.
            db.execSQL(InternalUserTable.CREATE_TABLE_QUERY)
        }

        if(oldVersion < 23) {
            addColumnIfNotExist(db, NoteTable.TABLE_NAME, NoteTable.IS_VISIBLE)
            addColumnIfNotExist(db, CorrectiveActionTable.TABLE_NAME, CorrectiveActionTable.IS_VISIBLE)
            addColumnIfNotExist(db, ImageTable.TABLE_NAME, ImageTable.IS_VISIBLE)

            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.USER)
            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.EXTERNAL_ASSIGNEES)
        }

        if(oldVersion < 24) {
            db.execSQL(ToolboxNoteTable.CREATE_TABLE_QUERY)
        }

        if (oldVersion < 25) {
            addColumnIfNotExist(db, ReportFieldTable.TABLE_NAME, ReportFieldTable.SET_ID)
            addColumnIfNotExist(db, ReportFieldTable.TABLE_NAME, ReportFieldTable.MULTI_ANSWERS)
        }

        if (oldVersion < 26) {
            db.execSQL(SketchTable.CREATE_TABLE_QUERY)
        }

        if (oldVersion < 27) {
            addColumnIfNotExist(db, ReportTable.TABLE_NAME, ReportTable.IS_VISIBLE)
        }

        if (oldVersion < 28) {
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.USER)
        }

        if (oldVersion < 29) {
            // The synchronization table created here gets its DIRTY_AT column only in the
            // version-34 block.
            db.execSQL(SynchronizationTable.CREATE_TABLE_QUERY)
            addColumnIfNotExist(db, ReportTable.TABLE_NAME, ReportTable.SYNCHRONIZED)
        }

        if (oldVersion < 30) {
            addColumnIfNotExist(db, ImageTable.TABLE_NAME, ImageTable.IS_DELETED)
            addColumnIfNotExist(db, SignatureTable.TABLE_NAME, SignatureTable.IS_DELETED)
            addColumnIfNotExist(db, SketchTable.TABLE_NAME, SketchTable.IS_DELETED)
        }

        if (oldVersion < 31) {
            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.METADATA)
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.METADATA)
            addColumnIfNotExist(db, ReportTable.TABLE_NAME, ReportTable.METADATA)
            addColumnIfNotExist(db, ReportFieldTable.TABLE_NAME, ReportFieldTable.METADATA)
            addColumnIfNotExist(db, LessonTable.TABLE_NAME, LessonTable.METADATA)
            addColumnIfNotExist(db, ToolboxTalkTable.TABLE_NAME, ToolboxTalkTable.METADATA)
            addColumnIfNotExist(db, NoteTable.TABLE_NAME, NoteTable.METADATA)
            addColumnIfNotExist(db, CorrectiveActionTable.TABLE_NAME, CorrectiveActionTable.METADATA)
            addColumnIfNotExist(db, ToolboxNoteTable.TABLE_NAME, ToolboxNoteTable.METADATA)
            addColumnIfNotExist(db, ImageTable.TABLE_NAME, ImageTable.METADATA)
            addColumnIfNotExist(db, SignatureTable.TABLE_NAME, SignatureTable.METADATA)
            addColumnIfNotExist(db, SketchTable.TABLE_NAME, SketchTable.METADATA)
        }

        // The two link tables are created first because both migrations below insert into them.
        // The answer table read here must match the schema of a version-31 database, which is why
        // columns introduced later are left out of the query.
        if (oldVersion < 32) {
            //Create In Assignee to Answer Relationship Table
            db.execSQL(InAssignee2AnswerTable.CREATE_TABLE_QUERY)
            //Create Report Field to Multi Answer Relationship Table
            db.execSQL(ReportField2MultiAnswerTable.CREATE_TABLE_QUERY)

            // SYNCHRONIZED, SET_ID, LAST_ANSWER_CHANGED and CATEGORY_ID are added to the answer
            // table only at versions 34, 36, 41 and 56. The query in this step must not select them
            // on older databases.
            val ignoredFields = mutableListOf<Column>().apply {
                add(AnswerTable.SYNCHRONIZED)
                add(AnswerTable.SET_ID)
                add(AnswerTable.LAST_ANSWER_CHANGED)
                add(AnswerTable.CATEGORY_ID)
            }
            // Any column later added to AnswerTable.COLUMNS has to join this ignore list, or the
            // query fails on databases below that column's version. Both migrations read every row
            // of their source table and only insert, leaving the source JSON columns in place.
            migrateVersion32InAssignee2Answer(db, ignoredFields)
            migrateVersion32ReportField2MultiAnswer(db)
        }

        if (oldVersion < 33) {
            //Add synchronized field to toolbox talks
            addColumnIfNotExist(db, ToolboxTalkTable.TABLE_NAME, ToolboxTalkTable.SYNCHRONIZED)
            //Add synchronized field to observations
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.SYNCHRONIZED)
            //Add synchronized field to lessons
            addColumnIfNotExist(db, LessonTable.TABLE_NAME, LessonTable.SYNCHRONIZED)
        }

        if (oldVersion < 34) {
            //Add synchronized field to answer
            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.SYNCHRONIZED)
            //Add dirty_at field to synchornization table
            addColumnIfNotExist(db, SynchronizationTable.TABLE_NAME, CommonColumns.DIRTY_AT)
            //Add end_date field to news table
            addColumnIfNotExist(db, NewsTable.TABLE_NAME, NewsTable.END_DATE)
        }

        // External contacts stored as JSON on answers become rows in the new external user table,
        // plus one link row per assignment.
        if (oldVersion < 35) {
            //Create External Assignee to Answer Relationship Table
            db.execSQL(ExAssignee2AnswerTable.CREATE_TABLE_QUERY)
            //Create External User Table
            db.execSQL(ExternalUserTable.CREATE_TABLE_QUERY)
            //Migrate External Users
            val ignoreFields = mutableListOf<Column>().apply {
                // SYNCHRONIZED is not in this list because the version-34 block has already added
                // it by the time this one runs. For a database at version 33, the answer table
                // here has SYNCHRONIZED but not SET_ID (36), LAST_ANSWER_CHANGED (41) or
                // CATEGORY_ID (56).
                add(AnswerTable.SET_ID)
                add(AnswerTable.LAST_ANSWER_CHANGED)
                add(AnswerTable.CATEGORY_ID)
            }
            migrateVersion35ExAssignee2Answer(db, ignoreFields)
        }

        if (oldVersion < 36) {
            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.SET_ID)
        }

        if (oldVersion < 37) {
            db.execSQL(ObservationNoteTable.CREATE_TABLE_QUERY)
        }
        if (oldVersion < 38) {
            addColumnIfNotExist(db, ReportTable.TABLE_NAME, ReportTable.IS_DELETED)
        }
        if (oldVersion < 39) {
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.IS_DELETED)
        }
        if (oldVersion < 40) {
            addColumnIfNotExist(db, ReportFieldTable.TABLE_NAME, ReportFieldTable.CHOSEN_ANSWER)
        }
        if (oldVersion < 41) {
            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.LAST_ANSWER_CHANGED)
        }

        if (oldVersion < 42) {
            db.execSQL(FileAttachmentTable.CREATE_TABLE_QUERY)
            // Only the rows of the form table are deleted; its schema stays as it is and no other
            // table is touched.
            migrateToVersion42(db)
        }

        if (oldVersion < 43) {
            db.execSQL(SafetyDataSheetTable.CREATE_TABLE_QUERY)
        }

        if (oldVersion < 44) {
            addColumnIfNotExist(db, NewsTable.TABLE_NAME, NewsTable.IMMEDIATE)
            addColumnIfNotExist(db, NewsTable.TABLE_NAME, NewsTable.UPDATED_AT)
        }

        if (oldVersion < 45) {
            addColumnIfNotExist(db, NewsTable.TABLE_NAME, NewsTable.IS_DELETED)
            addColumnIfNotExist(db, NewsTable.TABLE_NAME, NewsTable.PROJECT_IDS)
        }

        if (oldVersion < 46) {
            db.execSQL(PartyObservedTable.CREATE_TABLE_QUERY)
            db.execSQL(PartyObservedAnswerTable.CREATE_TABLE_QUERY)
        }

        if (oldVersion < 47) {
            db.execSQL(TimeCardTable.CREATE_TABLE_QUERY)
            addColumnIfNotExist(db, InternalUserTable.TABLE_NAME, InternalUserTable.ROLE)
        }

        if (oldVersion < 48) {
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.NUMBER)
            addColumnIfNotExist(db, TimeCardTable.TABLE_NAME, TimeCardTable.TIMEZONE)
        }

        if (oldVersion < 49) {
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.CLIENT_NAME)
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.ADDRESS)
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.CITY)
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.ZIP_CODE)
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.STATE)
        }

        if (oldVersion < 50) {
            addColumnIfNotExist(db, ReportTable.TABLE_NAME, ReportTable.REQUIRED_ALERT)
        }

        if (oldVersion < 51) {
            addColumnIfNotExist(db, ReportTable.TABLE_NAME, ReportTable.IS_NEW)
        }

        if (oldVersion < 52) {
            addColumnIfNotExist(db, SignatureTable.TABLE_NAME, SignatureTable.COMPANY_NAME)
        }

        if (oldVersion < 53) {
            addColumnIfNotExist(db, ProjectTable.TABLE_NAME, ProjectTable.CLIENT_OBJECT_KEY)
            addColumnIfNotExist(db, ToolboxTopicTable.TABLE_NAME, ToolboxTopicTable.CLIENT_OBJECT_KEY)
        }

        // These three tables are dropped and rebuilt empty, so the load flag is cleared and the
        // data is fetched again.
        if (oldVersion < 54) {
            dropTable(db, InternalUserTable.TABLE_NAME)
            db.execSQL(InternalUserTable.CREATE_TABLE_QUERY)

            dropTable(db, ProjectTable.TABLE_NAME)
            db.execSQL(ProjectTable.CREATE_TABLE_QUERY)

            dropTable(db, ToolboxTopicTable.TABLE_NAME)
            db.execSQL(ToolboxTopicTable.CREATE_TABLE_QUERY)
            setHasCompletedLoad(false)
        }

        if (oldVersion < 55) {
            db.execSQL(ObservationWildcardTable.CREATE_TABLE_QUERY)
        }

        // The order within this step is fixed. First the new observation columns are added and
        // filled. Then answers copy CATEGORY_ID from their observation, and question ids are
        // rewritten using CATEGORY_ID. Only after that is the observation table rebuilt, keeping
        // just _ID and the columns in ObservationTable.COLUMNS.
        if (oldVersion < 56) {
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.TITLE)
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.PERFORMED_DATE)
            addColumnIfNotExist(db, ObservationTable.TABLE_NAME, ObservationTable.CATEGORY_IDS)

            migrateVersion56Observation(db)

            addColumnIfNotExist(db, AnswerTable.TABLE_NAME, AnswerTable.CATEGORY_ID)
            migrateVersion56Answer(db)

            migrateVersion56ObservationQuestionsIds(db)
            migrateVersion56ObservationDropCategoryIdAndName(db)
        }

        if (oldVersion < 57) {
            db.execSQL(BatchReportTable.CREATE_TABLE_QUERY)
        }

        if (oldVersion < 58) {
            addColumnIfNotExist(db, ImageTable.TABLE_NAME, ImageTable.CREATED_DATE)
        }
    }

    /**
     * Empties the form table without dropping it, so the table and its columns remain for later
     * steps and for normal use.
     */
    private fun migrateToVersion42(db: SQLiteDatabase) {
        db.execSQL("DELETE FROM ${FormTable.TABLE_NAME}")
    }

    /**
     * Reads every answer row and, for each internal assignee found in its INTERNAL_ASSIGNEES JSON,
     * inserts one link row. The row holds the assignee's user, the assignment date and both the
     * local _ID and the external id of the answer. Columns in ignoreColumns are left out of the
     * query so it also runs on answer tables that lack them.
     */
    private fun migrateVersion32InAssignee2Answer(db: SQLiteDatabase, ignoreColumns: List<Column>) {
        val projections = mutableListOf<String>().apply {
            add(CommonColumns._ID.name)
            add(CommonColumns.EXTERNAL_ID.name)
            for (column in AnswerTable.COLUMNS) {
                add(column.name)
            }
        }

        // The projection is _ID plus the answer columns, minus the ignored ones; selecting a
        // column the table lacks would make the query fail.
        val columns = (listOf(CommonColumns._ID) + AnswerTable.COLUMNS).filter { !ignoreColumns.contains(it)}.map { it.name }
        val cursor = db.query(AnswerTable.TABLE_NAME, columns.toTypedArray(), null, null, null, null, null, null)
        cursor?.let {
            // moveToFirst is false for an empty table, so the loop body never runs; afterwards
            // moveToNext returns false after the last row and ends the loop.
            var movedToFirst = it.moveToFirst()
            while (movedToFirst) {
                // When jsonOrNull returns null the list is empty and the row inserts nothing. The
                // JSON is parsed twice, once for the null test and once for the value.
                val assignees: List<InternalAssigned> = if (it.jsonOrNull<List<InternalAssigned>>(
                        AnswerTable.INTERNAL_ASSIGNEES, genericType<List<InternalAssigned>>()) != null) {
                    it.jsonOrNull(
                        AnswerTable.INTERNAL_ASSIGNEES,
                        genericType<List<InternalAssigned>>()
                    )!!
                } else {
                    emptyList()
                }
                // Both ids are nullable reads; the link row stores them side by side.
                val localId = it.longOrNull(CommonColumns._ID)
                val externalId = it.longOrNull(CommonColumns.EXTERNAL_ID)

                if (assignees.isNotEmpty()) {
                    for (assignee in assignees) {
                        val contentValues = ContentValues().apply {
                            this.put(InAssignee2AnswerTable.ASSIGNEE_ID.name, assignee.user)
                            this.put(InAssignee2AnswerTable.CREATED_DATE.name, assignee.date)
                            this.put(InAssignee2AnswerTable.LOCAL_ANSWER_ID.name, localId)
                            this.put(InAssignee2AnswerTable.ANSWER_ID.name, externalId)

                        }
                        db.insert(InAssignee2AnswerTable.TABLE_NAME, null, contentValues)
                    }
                }

                movedToFirst = it.moveToNext()
            }
            it.close()
        }
    }

    /**
     * Spreads each report field's MULTI_ANSWERS JSON into ReportField2MultiAnswerTable, one row
     * per option with its id, its deleted flag and the field's local and external ids. As in the
     * answer migration, the projection may name only columns present at version 31. Any column
     * added to ReportFieldTable.COLUMNS after that version must also be removed from it.
     */
    private fun migrateVersion32ReportField2MultiAnswer(db: SQLiteDatabase) {
        val projections = mutableListOf<String>().apply {
            add(CommonColumns._ID.name)
            add(CommonColumns.EXTERNAL_ID.name)
            for (column in ReportFieldTable.COLUMNS) {
                add(column.name)
            }
        }

        // CHOSEN_ANSWER is added to the report field table only at version 40, so it is not selected.
        val cursor = db.query(ReportFieldTable.TABLE_NAME, (listOf(CommonColumns._ID) + ReportFieldTable.COLUMNS - ReportFieldTable.CHOSEN_ANSWER).map {it.name }.toTypedArray(), null, null, null, null, null, null)
        cursor?.let {
            var moveToFirst = it.moveToFirst()
            val gson = Gson()
            while (moveToFirst) {
                // Gson returns null for a null JSON string, so a field without MULTI_ANSWERS
                // yields null and is skipped by the check below; an empty array is skipped too.
                val options : List<FormFieldOption>? =
                    gson.fromJson(it.stringOrNull(ReportFieldTable.MULTI_ANSWERS), genericType<List<FormFieldOption>>())

                val localId = it.longOrNull(CommonColumns._ID)
                val externalId = it.longOrNull(CommonColumns.EXTERNAL_ID)

                if (options != null && options.isNotEmpty()) {
                    for (option in options) {
                        Log.d("TEST_MIGRATION", "migrateVersion32ReportField2MultiAnswer localReportFieldId:$localId externalReportFieldId:$externalId $option")
                        val contentValues = ContentValues().apply {
                            this.put(ReportField2MultiAnswerTable.MULTI_ANSWER_ID.name, option.id)
                            // The option's deleted flag goes into the shared DELETED column of the
                            // link table.
                            this.put(CommonColumns.DELETED.name, option.isDeleted)
                            this.put(ReportField2MultiAnswerTable.LOCAL_REPORT_FIELD_ID.name, localId)
                            this.put(ReportField2MultiAnswerTable.REPORT_FIELD_ID.name, externalId)

                        }
                        db.insert(ReportField2MultiAnswerTable.TABLE_NAME, null, contentValues)
                    }

                }

                moveToFirst = it.moveToNext()
            }
            it.close()
        }
    }

    /**
     * Builds the external user table and its link to answers from each answer's EXTERNAL_ASSIGNEES
     * JSON. A link row is inserted for every assignee, while the user row is inserted only the
     * first time that user id is seen in this pass. For example, answer A with user 7 and answer B
     * with users 7 and 9 produce two user rows (7 and 9) and three link rows.
     */
    private fun migrateVersion35ExAssignee2Answer(db: SQLiteDatabase, ignoreColumns: List<Column>) {
        val projections = mutableListOf<String>().apply {
            add(CommonColumns._ID.name)
            add(CommonColumns.EXTERNAL_ID.name)
            for (column in AnswerTable.COLUMNS) {
                add(column.name)
            }
        }

        // SYNCHRONIZED is not ignored by the caller, so this query expects the column added at
        // version 34 to be present.
        val columns = (listOf(CommonColumns._ID) + AnswerTable.COLUMNS).filter { !ignoreColumns.contains(it)}.map { it.name }
        val cursor = db.query(AnswerTable.TABLE_NAME, columns.toTypedArray(), null, null, null, null, null, null)
        cursor?.let {
            var movedToFirst = it.moveToFirst()
            // Ids of users already inserted during this pass. It lives across all rows of the
            // cursor, which is what keeps one user row per id.
            val loggedUsers: MutableList<Long> = mutableListOf()
            while (movedToFirst) {
                val assignees: List<ExternalAssigned> = if (it.jsonOrNull<List<ExternalAssigned>>(
                        AnswerTable.EXTERNAL_ASSIGNEES, genericType<List<ExternalAssigned>>()) != null) {
                    it.jsonOrNull(
                        AnswerTable.EXTERNAL_ASSIGNEES,
                        genericType<List<ExternalAssigned>>()
                    )!!
                } else {
                    emptyList()
                }
                val localId = it.longOrNull(CommonColumns._ID)
                val externalId = it.longOrNull(CommonColumns.EXTERNAL_ID)

                if (assignees.isNotEmpty()) {
                    for (assignee in assignees) {
                        val userContentValues = ContentValues().apply {
                            // The user row stores the time of the parsed date, or null where
                            // ISO8601Date.fromString returns null, while the link row below keeps
                            // assignee.date as the original string.
                            this.put(ExternalUserTable.CREATED_DATE.name, ISO8601Date.fromString(assignee.date)?.time)
                            this.put(CommonColumns.UPDATED_AT.name, ISO8601Date.fromString(assignee.user.updatedAt)?.time)
                            this.put(CommonColumns.EXTERNAL_ID.name, assignee.user.id)
                            this.put(ExternalUserTable.EMAIL.name, assignee.user.email)
                            this.put(ExternalUserTable.FIRST_NAME.name, assignee.user.firstName)
                            this.put(ExternalUserTable.LAST_NAME.name, assignee.user.lastName)
                            this.put(ExternalUserTable.CLIENT.name, assignee.user.client)
                            this.put(ExternalUserTable.COMPANY.name, assignee.user.company)
                        }

                        val ex2AnswerContentValues = ContentValues().apply {
                            this.put(ExAssignee2AnswerTable.CREATED_DATE.name, assignee.date)
                            this.put(ExAssignee2AnswerTable.LOCAL_ANSWER_ID.name, localId)
                            this.put(ExAssignee2AnswerTable.ANSWER_ID.name, externalId)
                            this.put(ExAssignee2AnswerTable.EXTERNAL_CONTACT.name, assignee.user.id)
                            // Every migrated link is marked as responded with 1.
                            this.put(ExAssignee2AnswerTable.RESPONDED.name, 1)
                        }

                        if (!loggedUsers.contains(assignee.user.id)) {
                            loggedUsers.add(assignee.user.id)
                            db.insert(ExternalUserTable.TABLE_NAME, null, userContentValues)
                        }
                        db.insert(ExAssignee2AnswerTable.TABLE_NAME, null, ex2AnswerContentValues)
                    }
                }

                movedToFirst = it.moveToNext()
            }
            it.close()
        }
    }

    /**
     * Fills the new PERFORMED_DATE from CREATED_DATE and CATEGORY_IDS from CATEGORY_ID, each for
     * every observation row in one statement. It must run before the table rebuild at the end of
     * the version-56 step.
     */
    private fun migrateVersion56Observation(db: SQLiteDatabase) {
        copyColumn(db, ObservationTable.TABLE_NAME, ObservationTable.CREATED_DATE, ObservationTable.PERFORMED_DATE)
        copyColumn(db, ObservationTable.TABLE_NAME, ObservationTable.CATEGORY_ID, ObservationTable.CATEGORY_IDS)
    }

    /**
     * Copies each answer's category from its observation into the answer's new CATEGORY_ID column.
     * The observation is found by matching its EXTERNAL_ID to the answer's external observation id
     * or its _ID to the local observation id, taking at most one row. For example, an answer with
     * observation id 4, whose observation has CATEGORY_ID 12, gets CATEGORY_ID 12. If no
     * observation matches or its category is null, the answer is left unchanged.
     */
    private fun migrateVersion56Answer(db: SQLiteDatabase) {
        val columns = listOf(
            CommonColumns._ID, AnswerTable.OBSERVATION_ID, AnswerTable.EXTERNAL_OBSERVATION_ID
        )
        val answerCursor = db.query(AnswerTable.TABLE_NAME, columns.map { it.name }.toTypedArray(), null, null, null, null, null, null)
        answerCursor?.let { answersCursor ->
            var hasMore = answersCursor.moveToFirst()
            while(hasMore) {
                val externalObservationId = answersCursor.longOrNull(AnswerTable.EXTERNAL_OBSERVATION_ID)
                val localObservationId = answersCursor.longOrNull(AnswerTable.OBSERVATION_ID)
                val answerId = answersCursor.long_(CommonColumns._ID)
                // One query runs per answer. With the limit of 1, if the two ids match different
                // observations, whichever row SQLite returns first supplies the category.
                val observationCursor = db.query(ObservationTable.TABLE_NAME, listOf(ObservationTable.CATEGORY_ID).map { it.name }.toTypedArray(),
                    "${CommonColumns.EXTERNAL_ID} = ? OR ${CommonColumns._ID} = ?", listOf(externalObservationId.toString(), localObservationId.toString()).toTypedArray(),
                    null, null, null, "1")
                observationCursor?.let { oCursor ->
                    if (oCursor.moveToFirst()) {
                        val categoryId = oCursor.longOrNull(ObservationTable.CATEGORY_ID)
                        if (categoryId != null) {
                            val contentValues = ContentValues().apply {
                                this.put(AnswerTable.CATEGORY_ID, categoryId)
                            }
                            db.update(
                                AnswerTable.TABLE_NAME, contentValues,
                                "${CommonColumns._ID} = ?", listOf(answerId.toString()).toTypedArray()
                            )
                        }
                    }
                }
                // The inner cursor is closed on every iteration, matched or not, before moving to
                // the next answer.
                observationCursor?.close()
                hasMore = answersCursor.moveToNext()
            }
            answerCursor.close()
        }
        // Runs the same two column copies as migrateVersion56Observation over the observation
        // table.
        copyColumn(db, ObservationTable.TABLE_NAME, ObservationTable.CREATED_DATE, ObservationTable.PERFORMED_DATE)
        copyColumn(db, ObservationTable.TABLE_NAME, ObservationTable.CATEGORY_ID, ObservationTable.CATEGORY_IDS)
    }

    /**
     * Rewrites each observation's QUESTION_IDS from a plain list of ids into QuestionToCategories
     * entries tagged with the observation's category. For example, CATEGORY_ID 12 and QUESTION_IDS
     * [3, 5] become [{remoteId 3, categoriesRemoteIds [12]}, {remoteId 5, categoriesRemoteIds
     * [12]}], stored as JSON through putJson. It reads CATEGORY_ID, so it must run before the
     * table rebuild.
     */
    private fun migrateVersion56ObservationQuestionsIds(db: SQLiteDatabase) {
        val columns = listOf(
            CommonColumns._ID, ObservationTable.CATEGORY_ID, ObservationTable.QUESTION_IDS
        )
        val observationCursor = db.query(ObservationTable.TABLE_NAME, columns.map { it.name }.toTypedArray(), null, null, null, null, null, null)
        observationCursor?.let { obsCursor ->
            var hasMore = obsCursor.moveToFirst()
            while(hasMore) {
                val id = obsCursor.long_(CommonColumns._ID)
                val categoryId = obsCursor.long_(ObservationTable.CATEGORY_ID)
                val questionIds: MutableList<QuestionToCategories>? = obsCursor.longList(ObservationTable.QUESTION_IDS)
                    ?.map { QuestionToCategories(remoteId = it, categoriesRemoteIds = listOf(categoryId)) }
                    ?.toMutableList()
                val contentValues = ContentValues()
                // Rows whose QUESTION_IDS gives no list are skipped and keep their stored value.
                if(questionIds != null) {
                    contentValues.putJson(ObservationTable.QUESTION_IDS, questionIds)
                    db.update(
                        ObservationTable.TABLE_NAME, contentValues,
                        "${CommonColumns._ID} = ?", listOf(id.toString()).toTypedArray()
                    )
                }
                hasMore = obsCursor.moveToNext()
            }
            observationCursor.close()
        }
    }

    /**
     * Rebuilds the observation table with only _ID and the columns in ObservationTable.COLUMNS
     * while keeping its rows. It creates a _TMP table with those columns and types, copies the
     * rows across, drops the original and renames the copy. Any other column of the old table is
     * discarded. Every listed column must already exist in the old table or the INSERT … SELECT
     * fails, so a column added to ObservationTable.COLUMNS in a later version would not yet exist
     * when this runs.
     */
    private fun migrateVersion56ObservationDropCategoryIdAndName(db: SQLiteDatabase) {
        with(db) {
            var stat = "CREATE TABLE IF NOT EXISTS ${ObservationTable.TABLE_NAME}_TMP (${CommonColumns._ID.name} ${CommonColumns._ID.type}"
            for (column in ObservationTable.COLUMNS) {
                stat += ", ${column.name} ${column.type}"
            }
            execSQL("$stat);")
            var fields = " ${CommonColumns._ID.name}"
            for (column in ObservationTable.COLUMNS) {
                fields += ", ${column.name}"
            }
            // INSERT … SELECT without a column list depends on the SELECT naming the columns in
            // the same order as the _TMP definition. Both loops keep that order by walking the
            // same list after _ID.
            execSQL("INSERT INTO ${ObservationTable.TABLE_NAME}_TMP SELECT $fields FROM ${ObservationTable.TABLE_NAME}")
            // The copy is complete before the original is dropped, so the rows survive in _TMP;
            // the rename then gives the copy the original name.
            dropTable(db, ObservationTable.TABLE_NAME)
            execSQL("ALTER TABLE ${ObservationTable.TABLE_NAME}_TMP RENAME TO ${ObservationTable.TABLE_NAME};")
        }
    }

    /**
     * IF EXISTS makes the drop a no-op for a table that was never created.
     */
    private fun dropTable(db: SQLiteDatabase, tableName: String) {
        db.execSQL("DROP TABLE IF EXISTS $tableName")
    }

    /**
     * Has no existence check; SQLite reports a duplicate column as an error, which aborts the
     * upgrade.
     */
    private fun addColumn(db: SQLiteDatabase, tableName: String, column: Column) {
        db.execSQL("ALTER TABLE $tableName ADD COLUMN ${column.name} ${column.type}")
    }

    private fun addColumnIfNotExist(db: SQLiteDatabase, tableName: String, column: Column) {
        // Check if column name exists in the table
        if (!isColumnExists(db, tableName, column)) {
            addColumn(db, tableName, column)
        }
    }

    private fun isColumnExists(db: SQLiteDatabase, tableName: String, column: Column): Boolean {
        val cursor: Cursor? = db.rawQuery("PRAGMA table_info($tableName)", null)
        cursor?.let {
            while (it.moveToNext()) {
                val columnName = it.getString(it.getColumnIndex("name"))

                if (column.name.equals(columnName, ignoreCase = true)) {
                    it.close()
                    return true
                }
            }
        }
        cursor?.close()
        return false
    }

    /**
     * Empties every table in Tables.ALL_TABLES through StorIO, keeping the schema, and then clears
     * the load flag. Any exception is caught and printed: tables deleted before the failure stay
     * empty, the rest keep their rows, and the flag is not cleared.
     */
    fun resetAllTables(db: StorIOSQLite) {
        try {
            for (table in Tables.ALL_TABLES) {
                db.deleteBlocking(
                    DeleteQuery.builder()
                        .table(table.TABLE_NAME)
                        .build()
                )
            }
            setHasCompletedLoad(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * following hasCompletedLoad call already sees the new value.
     */
    fun setHasCompletedLoad(hasCompletedLoad: Boolean) {
        sharedPrefs.edit()
            .putBoolean(KEY_LOAD_COMPLETED, hasCompletedLoad)
            .apply()
    }

    /**
     * Defaults to false when the key has never been written, as on a fresh install.
     */
    fun hasCompletedLoad(): Boolean {
        return sharedPrefs.getBoolean(KEY_LOAD_COMPLETED, false)
    }

    /**
     * A single UPDATE without WHERE, so every row gets its own origin value copied into the
     * destination; both columns must exist in the table.
     */
    private fun copyColumn(db: SQLiteDatabase, tableName: String, columnOrigin: Column, columnDestination: Column) {
        db.execSQL("UPDATE $tableName SET ${columnDestination.name} = ${columnOrigin.name}")
    }
}
