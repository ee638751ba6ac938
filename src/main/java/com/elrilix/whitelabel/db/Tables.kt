/*
 * Collects the table companion objects into one fixed-order list. Iterating it reaches each
 * table's name, columns and prebuilt queries without naming the tables one by one.
 */
package com.elrilix.whitelabel.db

class Tables {
    companion object {
        /**
         * Typed as List<TableCompanion>, so only members defined on the base class are reachable
         * through it, and entries keep the order written here.
         */
        val ALL_TABLES = listOf<TableCompanion>(
            NewsTable,
            ProjectTable,
            CategoryTable,
            CabinetTable,
            FileTable,
            LessonTable,
            QuestionTable,
            ObservationTable,
            AnswerTable,
            ImageTable,
            FileAttachmentTable,
            SignatureTable,
            SketchTable,
            ProcedureTable,
            ProcessFlowTable,
            SafetyDataSheetTable,
            NoteTable,
            ToolboxNoteTable,
            ObservationNoteTable,
            InternalUserTable,
            CorrectiveActionTable,
            FormTable,
            ReportTable,
            ReportFieldTable,
            IssueTable,
            EmployeeTable,
            ToolboxTopicTable,
            ToolboxTalkTable,
            SynchronizationTable,
            InAssignee2AnswerTable,
            ExAssignee2AnswerTable,
            ExternalUserTable,
            ReportField2MultiAnswerTable,
            PartyObservedTable,
            PartyObservedAnswerTable,
            TimeCardTable,
            ObservationWildcardTable,
            BatchReportTable
        )
    }
}
