/*
 * Registers, as companion constants, one PutReferenceSQLiteTypeMapping per persisted model, each
 * tying a model class to its table companion and to a writer object and a reader object. Every
 * entry but CLIENT_APP_QUESTION passes just those three parts; that one also supplies a delete
 * resolver and a where-clause builder. The nested ObjectMappingSet groups a table companion, a
 * model class and a StorIO SQLiteTypeMapping, and its companion offers the lazily built lists ALL
 * and ALL_PROXY. Callers find a set by table or by class through mappingFor, which searches only
 * ALL, so a model must appear there to be found.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Cabinet
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.CustomContact
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.Employee
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.OfflineBatchReport
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Procedure
import com.elrilix.whitelabel.model.ProcessFlow
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.SafetyDataSheet
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping

/**
 * Holds no state of its own; all constants live in the companion, and the nested ObjectMappingSet
 * adds the lookup lists.
 */
class ObjectMapping {
    /**
     * These vals are plain initialized properties, so the first access to this companion builds
     * every mapping in declaration order, and a constructor that throws here makes all of them
     * unusable together.
     */
    companion object {
        /**
         * Each entry has the same shape: model type and table companion type, then the table, a
         * writer and a reader. NEWS binds SafetyTopic to NewsTable, so the constant's name follows
         * the table rather than the model.
         */
        val NEWS = PutReferenceSQLiteTypeMapping<SafetyTopic, NewsTable.Companion>(
                NewsTable.Companion, NewsContentValuesWriter, NewsCursorReader
        )

        val PROJECT = PutReferenceSQLiteTypeMapping<Project, ProjectTable.Companion>(
                ProjectTable.Companion, ProjectValuesWriter, ProjectCursorReader
        )

        val CATEGORY = PutReferenceSQLiteTypeMapping<Category, CategoryTable.Companion>(
                CategoryTable.Companion, CategoryValuesWriter, CategoryCursorReader
        )

        val CABINET = PutReferenceSQLiteTypeMapping<Cabinet, CabinetTable.Companion>(
                CabinetTable.Companion, CabinetValuesWriter, CabinetCursorReader
        )

        /**
         * FILE binds CabinetFile to FileTable, while CABINET above uses CabinetTable, so the two
         * models sit in separate tables.
         */
        val FILE = PutReferenceSQLiteTypeMapping<CabinetFile, FileTable.Companion>(
                FileTable.Companion, FileValuesWriter, FileReader
        )

        val LESSON = PutReferenceSQLiteTypeMapping<Lesson, LessonTable.Companion>(
                LessonTable.Companion, LessonValuesWriter, LessonCursorReader
        )

        /**
         * QUESTION and CLIENT_APP_QUESTION both name QuestionTable as their table, so one table is
         * bound to two model types with different writers and readers.
         */
        val QUESTION = PutReferenceSQLiteTypeMapping<Question, QuestionTable.Companion>(
                QuestionTable.Companion, QuestionValuesWriter, QuestionCursorReader
        )

        /**
         * Unlike the other entries, this one passes a PropertyDeleteResolver for the question
         * table name and a lambda that, for a given item, adds a where clause of
         * "${CommonColumns.EXTERNAL_ID} = ?" with it.questionId as the argument; for example, an
         * item whose questionId is 42 yields that clause with the argument 42. The other entries
         * pass neither, so they use whatever defaults PutReferenceSQLiteTypeMapping supplies.
         */
        val CLIENT_APP_QUESTION = PutReferenceSQLiteTypeMapping<ClientAppQuestion, QuestionTable.Companion>(
                QuestionTable.Companion, ClientAppQuestionValuesWriter, ClientAppQuestionCursorReader, PropertyDeleteResolver(QuestionTable.TABLE_NAME),
                { where("${CommonColumns.EXTERNAL_ID} = ?").whereArgs(it.questionId) }
        )


        val OBSERVATION = PutReferenceSQLiteTypeMapping<Observation, ObservationTable.Companion>(
                ObservationTable.Companion, ObservationContentValuesWriter, ObservationFromCursor
        )

        /**
         * ANSWER and MINIMAL_ANSWER share AnswerTable, so the same table is bound to two model
         * types, Answer and MinimalAnswer, each with its own writer and reader.
         */
        val ANSWER = PutReferenceSQLiteTypeMapping<Answer, AnswerTable.Companion>(
                AnswerTable.Companion, AnswerPutter, AnswerReader
        )

        val MINIMAL_ANSWER = PutReferenceSQLiteTypeMapping<MinimalAnswer, AnswerTable.Companion>(
                AnswerTable.Companion, MinimalAnswerToContentValues, MinimalAnswerMapping
        )

        val FILE_ATTACHMENT = PutReferenceSQLiteTypeMapping<FileAttachment, FileAttachmentTable.Companion>(
                FileAttachmentTable.Companion, FileAttachmentValuesWriter, FileAttachmentFromCursor
        )

        val IMAGE = PutReferenceSQLiteTypeMapping<Image, ImageTable.Companion>(
                ImageTable.Companion, ImageToContentValues, ImageFromCursor
        )

        val SIGNATURE = PutReferenceSQLiteTypeMapping<Signature, SignatureTable.Companion>(
                SignatureTable.Companion, SignatureValuesWriter, SignatureCursorReader
        )

        val SKETCH = PutReferenceSQLiteTypeMapping<Sketch, SketchTable.Companion>(
                SketchTable.Companion, SketchValuesWriter, SketchCursorReader
        )

        val PROCEDURE = PutReferenceSQLiteTypeMapping<Procedure, ProcedureTable.Companion>(
                ProcedureTable.Companion, ProcedureValuesWriter, ProcedureCursorReader
        )

        val PROCESS_FLOW = PutReferenceSQLiteTypeMapping<ProcessFlow, ProcessFlowTable.Companion>(
                ProcessFlowTable.Companion, ProcessFlowValuesWriter, ProcessFlowCursorReader
        )

        val SAFETY_DATA_SHEETS = PutReferenceSQLiteTypeMapping<SafetyDataSheet, SafetyDataSheetTable.Companion>(
                SafetyDataSheetTable.Companion, SafetyDataSheetValuesWriter, SafetyDataSheetCursorReader
        )

        val NOTE = PutReferenceSQLiteTypeMapping<Note, NoteTable.Companion>(
                NoteTable.Companion, NoteValuesWriter, NoteCursorReader
        )

        val TOOLBOX_NOTE = PutReferenceSQLiteTypeMapping<ToolboxNote, ToolboxNoteTable.Companion>(
                ToolboxNoteTable.Companion, ToolboxNoteValuesWriter, ToolboxNoteCursorMapper
        )

        val OBSERVATION_NOTE = PutReferenceSQLiteTypeMapping<ObservationNote, ObservationNoteTable.Companion>(
                ObservationNoteTable.Companion, ObservationNoteValuesWriter, ObservationNoteFromCursor
        )

        val OBSERVATION_WILDCARD = PutReferenceSQLiteTypeMapping<ObservationWildcard, ObservationWildcardTable.Companion>(
                ObservationWildcardTable.Companion, ObservationWildcardToValues, ObservationWildcardFromCursor
        )

        val INTERNAL_USER = PutReferenceSQLiteTypeMapping<InternalUser, InternalUserTable.Companion>(
                InternalUserTable.Companion, InternalUserToContentValues, InternalUserFromCursor
        )

        val CORRECTIVE_ACTION = PutReferenceSQLiteTypeMapping<CorrectiveAction, CorrectiveActionTable.Companion>(
                CorrectiveActionTable.Companion, CorrectiveActionValuesWriter, CorrectiveActionReader
        )

        val FORM = PutReferenceSQLiteTypeMapping<Form, FormTable.Companion>(
                FormTable.Companion, FormValuesWriter, FormCursorReader
        )

        val REPORT = PutReferenceSQLiteTypeMapping<Report, ReportTable.Companion>(
                ReportTable.Companion, ReportValuesWriter, ReportCursorReader
        )

        val REPORT_FIELD = PutReferenceSQLiteTypeMapping<ReportField, ReportFieldTable.Companion>(
                ReportFieldTable.Companion, ReportFieldValuesWriter, ReportFieldCursorReader
        )

        val ISSUE = PutReferenceSQLiteTypeMapping<Issue, IssueTable.Companion>(
                IssueTable.Companion, IssueValuesWriter, IssueFromCursor
        )

        val EMPLOYEE = PutReferenceSQLiteTypeMapping<Employee, EmployeeTable.Companion>(
                EmployeeTable.Companion, EmployeeValuesWriter, EmployeeCursorReader
        )

        /**
         * CUSTOM_CONTACT targets CustomContactTable but reuses ExternalUserValuesWriter and
         * ExternalUserCursorReader, the same pair that EXTERNAL_CONTACT uses for
         * ExternalUserTable, so changing that writer or reader affects both tables.
         */
        val CUSTOM_CONTACT = PutReferenceSQLiteTypeMapping<CustomContact, CustomContactTable.Companion>(
                CustomContactTable.Companion, ExternalUserValuesWriter, ExternalUserCursorReader
        )

        val TOOLBOX_TOPIC = PutReferenceSQLiteTypeMapping<ToolboxTopic, ToolboxTopicTable.Companion>(
                ToolboxTopicTable.Companion, ToolboxTopicContentValuesMapper, ToolboxTopicCursorMapper
        )

        val TOOLBOX_TALK = PutReferenceSQLiteTypeMapping<ToolboxTalk, ToolboxTalkTable.Companion>(
                ToolboxTalkTable.Companion, ToolboxTalkContentValuesMapper, ToolboxTalkCursorMapper
        )

        /**
         * Synchronization comes from the synchelper model package rather than the app model
         * package, yet it is registered the same way.
         */
        val SYNCHRONIZATION = PutReferenceSQLiteTypeMapping<Synchronization, SynchronizationTable.Companion>(
                SynchronizationTable.Companion, SynchronizationContentValuesMapper, SynchronizationCursorReader
        )

        val IN_ASSIGNEE_ANSWER = PutReferenceSQLiteTypeMapping<InAssignee2Answer, InAssignee2AnswerTable.Companion>(
                InAssignee2AnswerTable.Companion, InAssignee2AnswerValuesWriter, InAssignee2AnswerCursorReader
        )


        val EXTERNAL_CONTACT = PutReferenceSQLiteTypeMapping<ExternalUser, ExternalUserTable.Companion>(
                ExternalUserTable.Companion, ExternalUserValuesWriter, ExternalUserCursorReader
        )

        val EX_ASSIGNEE_ANSWER = PutReferenceSQLiteTypeMapping<ExAssignee2Answer, ExAssignee2AnswerTable.Companion>(
                ExAssignee2AnswerTable.Companion, ExAssignee2AnswerValuesWriter, ExAssignee2AnswerCursorReader
        )

        val REPORT_FIELD_MULTI_ANSWER = PutReferenceSQLiteTypeMapping<ReportField2MultiAnswer, ReportField2MultiAnswerTable.Companion>(
                ReportField2MultiAnswerTable.Companion, ReportField2MultiAnswerValuesWriter, ReportField2MultiAnswerCursorReader
        )

        val PARTY_OBSERVED_ANSWER = PutReferenceSQLiteTypeMapping<PartyObservedAnswer, PartyObservedAnswerTable.Companion>(
                PartyObservedAnswerTable.Companion, PartyObservedAnswerValuesWriter, PartyObservedAnswerCursorReader
        )

        val PARTY_OBSERVED = PutReferenceSQLiteTypeMapping<PartyObserved, PartyObservedTable.Companion>(
                PartyObservedTable.Companion, PartyObservedValuesWriter, PartyObservedCursorReader
        )

        val TIMECARD = PutReferenceSQLiteTypeMapping<TimeCard, TimeCardTable.Companion>(
                TimeCardTable.Companion, TimecardContentValuesMapper, TimeCardCursorReader
        )

        /**
         * OFFLINE_BATCH_REPORT binds OfflineBatchReport to BatchReportTable, which is separate
         * from REPORT and its ReportTable.
         */
        val OFFLINE_BATCH_REPORT = PutReferenceSQLiteTypeMapping<OfflineBatchReport, BatchReportTable.Companion>(
                BatchReportTable.Companion, OfflineBatchReportToValues, OfflineBatchReportFromCursor
        )
    }

    /**
     * Bundles a table companion, the model class and its SQLite type mapping, with T bounded by
     * DbModel. As a data class, two sets are equal when all three parts are equal.
     */
    data class ObjectMappingSet<T: DbModel>(
            val table: TableCompanion, val cls: Class<T>, val mapping: SQLiteTypeMapping<T>
    ) {
        companion object {
            /**
             * Built by AllObjectMappingSets on first access rather than when the companion loads.
             * Kotlin's default lazy is synchronized, so concurrent first readers get the same
             * list. Both mappingFor overloads search only this list.
             */
            val ALL: List<ObjectMappingSet<out DbModel>> by lazy { AllObjectMappingSets() }
            /**
             * Holds class-to-mapping pairs from ProxyObjectMappingPairs, also built on first
             * access. Neither mappingFor overload consults it, so a class that appears only here
             * is not found by those lookups.
             */
            val ALL_PROXY: List<Pair<Class<*>, SQLiteTypeMapping<*>>> by lazy { ProxyObjectMappingPairs() }


            /**
             * Returns the first set whose table equals the argument. With no match, first throws
             * NoSuchElementException, and if several sets share a table, the earliest one in ALL
             * wins.
             */
            fun mappingFor(table: TableCompanion): ObjectMappingSet<out DbModel> {
                return ALL.first{ it.table == table }
            }
            /**
             * Matches the exact Class object, so a subclass of a registered model does not match
             * its parent's set. Like the table overload, it throws NoSuchElementException when
             * nothing matches and returns the earliest match when there are duplicates.
             */
            fun mappingFor(cls: Class<*>): ObjectMappingSet<out DbModel> {
                return ALL.first{ it.cls == cls }
            }
        }
    }
}
