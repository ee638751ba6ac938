/*
 * Builds the full list of object-mapping sets used to tie each local database table to the model
 * class stored in it. Each table companion listed in Tables.ALL_TABLES is matched by its type and
 * wrapped in an ObjectMapping.ObjectMappingSet. That set holds the companion, the model class and
 * the StorIO type mapping taken from ObjectMapping. The table list drives the work: a table added
 * there without a branch here makes the whole build fail. A model added here whose table is
 * missing from ALL_TABLES is never reached.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Cabinet
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.CustomContact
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

/**
 * Implemented as a singleton function object, so callers get the list by invoking
 * AllObjectMappingSets() like a lambda. The pairings are kept as they stand, including NewsTable
 * with SafetyTopic, ExternalUserTable with EXTERNAL_CONTACT and BatchReportTable with
 * OfflineBatchReport. A change to a model or mapping name must keep each triple consistent.
 */
internal object AllObjectMappingSets : () -> ArrayList<ObjectMapping.ObjectMappingSet<*>> {

    /**
     * Returns one set per entry of Tables.ALL_TABLES, in the same order as that list. A duplicated
     * companion in the list therefore yields a duplicated set. Nothing is cached, so each call
     * allocates fresh ObjectMappingSet instances.
     */
    override fun invoke(): ArrayList<ObjectMapping.ObjectMappingSet<*>> {
        // A new mutable list for every call, so callers may add to or reorder it without affecting
        // later calls.
        val result = ArrayList<ObjectMapping.ObjectMappingSet<*>>()
        // Iterating the shared table registry rather than listing the mappings directly keeps this
        // function in step with whatever tables the registry declares. As a result, every
        // registered table needs a matching branch below.
        for (companion in Tables.ALL_TABLES) {
            // Each branch tests against a companion object type. Companion objects are singletons
            // of their own final type, so at most one branch can match any entry and the branch
            // order has no effect. An unmatched companion reaches else and throws a
            // RuntimeException naming it. That aborts the whole build instead of skipping the
            // table, which surfaces a missing mapping at the first call.
            result.add(when(companion) {
                is NewsTable.Companion -> ObjectMapping.ObjectMappingSet(companion, SafetyTopic::class.java, ObjectMapping.NEWS)
                is ProjectTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Project::class.java, ObjectMapping.PROJECT)
                is CategoryTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Category::class.java, ObjectMapping.CATEGORY)
                is CabinetTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Cabinet::class.java, ObjectMapping.CABINET)
                is FileTable.Companion -> ObjectMapping.ObjectMappingSet(companion, CabinetFile::class.java, ObjectMapping.FILE)
                is LessonTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Lesson::class.java, ObjectMapping.LESSON)
                is QuestionTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Question::class.java, ObjectMapping.QUESTION)
                is ObservationTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Observation::class.java, ObjectMapping.OBSERVATION)
                is AnswerTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Answer::class.java, ObjectMapping.ANSWER)
                is ImageTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Image::class.java, ObjectMapping.IMAGE)
                is FileAttachmentTable.Companion -> ObjectMapping.ObjectMappingSet(companion, FileAttachment::class.java, ObjectMapping.FILE_ATTACHMENT)
                is SignatureTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Signature::class.java, ObjectMapping.SIGNATURE)
                is SketchTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Sketch::class.java, ObjectMapping.SKETCH)
                is ProcedureTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Procedure::class.java, ObjectMapping.PROCEDURE)
                is ProcessFlowTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ProcessFlow::class.java, ObjectMapping.PROCESS_FLOW)
                is SafetyDataSheetTable.Companion -> ObjectMapping.ObjectMappingSet(companion, SafetyDataSheet::class.java, ObjectMapping.SAFETY_DATA_SHEETS)
                is NoteTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Note::class.java, ObjectMapping.NOTE)
                is ToolboxNoteTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ToolboxNote::class.java, ObjectMapping.TOOLBOX_NOTE)
                is InternalUserTable.Companion -> ObjectMapping.ObjectMappingSet(companion, InternalUser::class.java, ObjectMapping.INTERNAL_USER)
                is CorrectiveActionTable.Companion -> ObjectMapping.ObjectMappingSet(companion, CorrectiveAction::class.java, ObjectMapping.CORRECTIVE_ACTION)
                is FormTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Form::class.java, ObjectMapping.FORM)
                is ReportTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Report::class.java, ObjectMapping.REPORT)
                is ReportFieldTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ReportField::class.java, ObjectMapping.REPORT_FIELD)
                is IssueTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Issue::class.java, ObjectMapping.ISSUE)
                is EmployeeTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Employee::class.java, ObjectMapping.EMPLOYEE)
                is CustomContactTable.Companion -> ObjectMapping.ObjectMappingSet(companion, CustomContact::class.java, ObjectMapping.CUSTOM_CONTACT)
                is ToolboxTopicTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ToolboxTopic::class.java, ObjectMapping.TOOLBOX_TOPIC)
                is ToolboxTalkTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ToolboxTalk::class.java, ObjectMapping.TOOLBOX_TALK)
                is SynchronizationTable.Companion -> ObjectMapping.ObjectMappingSet(companion, Synchronization::class.java, ObjectMapping.SYNCHRONIZATION)
                is InAssignee2AnswerTable.Companion -> ObjectMapping.ObjectMappingSet(companion, InAssignee2Answer::class.java, ObjectMapping.IN_ASSIGNEE_ANSWER)
                is ExternalUserTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ExternalUser::class.java, ObjectMapping.EXTERNAL_CONTACT)
                is ExAssignee2AnswerTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ExAssignee2Answer::class.java, ObjectMapping.EX_ASSIGNEE_ANSWER)
                is ReportField2MultiAnswerTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ReportField2MultiAnswer::class.java, ObjectMapping.REPORT_FIELD_MULTI_ANSWER)
                is ObservationNoteTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ObservationNote::class.java, ObjectMapping.OBSERVATION_NOTE)
                is ObservationWildcardTable.Companion -> ObjectMapping.ObjectMappingSet(companion, ObservationWildcard::class.java, ObjectMapping.OBSERVATION_WILDCARD)
                is PartyObservedTable.Companion -> ObjectMapping.ObjectMappingSet(companion, PartyObserved::class.java, ObjectMapping.PARTY_OBSERVED)
                is PartyObservedAnswerTable.Companion -> ObjectMapping.ObjectMappingSet(companion, PartyObservedAnswer::class.java, ObjectMapping.PARTY_OBSERVED_ANSWER)
                is TimeCardTable.Companion -> ObjectMapping.ObjectMappingSet(companion, TimeCard::class.java, ObjectMapping.TIMECARD)
                is BatchReportTable.Companion -> ObjectMapping.ObjectMappingSet(companion, OfflineBatchReport::class.java, ObjectMapping.OFFLINE_BATCH_REPORT)
                else -> throw RuntimeException("Unsupported table $companion")
            })
        }
        // Only reached when every registered table matched a branch, so the list length equals the
        // size of ALL_TABLES.
        return result
    }
}
