/*
 * DBScanHelper gives the sync layer blocking StorIO reads and writes for reports, toolbox talks,
 * observations, answers, lessons and the Synchronization root table, and turns domain rows into
 * titled Synchronization entries through convertRootTo. The dirty-data path starts in
 * loadDirtyDataWithParents: LoadDirtyDataUseCase emits lists of Synchronization, and each list is
 * handed to LoadParentsUseCase. The use cases get this helper instance in their constructors, so
 * they can call back into its getters, title builders and parent or child loaders. categoriesMap
 * is the only mutable state; it caches category names between observation title lookups for the
 * life of the helper.
 */
package com.elrilix.whitelabel.synchelper.db

import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SynchronizationTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.synchelper.db.dirty.LoadDirtyDataUseCase
import com.elrilix.whitelabel.synchelper.db.parent.LoadParentsUseCase
import com.elrilix.whitelabel.synchelper.db.root.LoadRootWithChildsUseCase
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class DBScanHelper(val db: StorIOSQLite) : IDBScanHelper {
    private var loadDirtyDataUseCase: LoadDirtyDataUseCase = LoadDirtyDataUseCase(db, this)
    private var loadParentUseCase: LoadParentUseCase = LoadParentUseCase(db, this)
    private var loadParentsUseCase: LoadParentsUseCase = LoadParentsUseCase(db, this)
    private var loadRootWithChildsUseCase: LoadRootWithChildsUseCase = LoadRootWithChildsUseCase(db, this)
    /**
     * Maps a category id to its name; filled only by takeTitleFromAnswers and never cleared, so a
     * renamed category keeps its old name here until a new helper is created.
     */
    private val categoriesMap = mutableMapOf<Long, String>()

    /**
     * flatMap turns each list from the dirty-data use case into the parents use case's Observable
     * and merges what those emit into the returned stream.
     */
    override fun loadDirtyDataWithParents(): Observable<List<Synchronization>> {
        return loadDirtyDataUseCase
                .execute(null)
                .flatMap { list -> loadParentsUseCase.execute(list) }

    }

    /**
     * Looks up the form by the report's externalFormId and uses the first form field of type
     * REPORT_TITLE to pick the report field whose text becomes the title; a missing form leaves
     * the form name null.
     */
    override fun getReportWithTitle(report: Report): Synchronization? {
        val form = db.getBlocking(Form::class.java, FormTable.externalIdOptionalQuery(report.externalFormId))
        // the report field that answers the form's title field
        val reportField = db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id))
                .firstOrNull { field -> field.externalFieldId == form?.fields?.firstOrNull { it.type == FormFieldType.REPORT_TITLE }?.id }
        // The third argument is the report's creation time formatted by toSimpleString.
        return report.convertRootTo(form?.name, reportField?.text, report.createdAt.toSimpleString())
    }

    /**
     * The topic name is the title, or null when no topic row matches externalTopicId.
     */
    override fun getToolboxTalkWithTitle(toolboxTalk: ToolboxTalk): Synchronization? {
        val topic = db.getBlocking(ToolboxTopic::class.java, ToolboxTopicTable.externalIdOptionalQuery(toolboxTalk.externalTopicId))
        return toolboxTalk.convertRootTo(topic?.name, null)
    }

    override fun getObservationWithTitle(observation: Observation): Synchronization? {
        // This sets the title on the Observation object passed in, so the caller's object keeps
        // the computed title; nothing here writes it back to the database.
        applyTitleForObservation(observation)
        return observation.convertRootTo(observation.title ?: "", null)
    }

    /**
     * A null or empty title counts as missing; any other existing title, even blank spaces, is
     * kept.
     */
    private fun applyTitleForObservation(observation: Observation) {
        if (observation.title == null || observation.title?.isEmpty() == true) {
            observation.title = takeTitleFromAnswers(observation)
        }
    }

    /**
     * Builds "<name> - <date>", with the date taken from performedDate when set, else createdAt. A
     * category name is used only when the answers query returns exactly one row; zero or several
     * rows fall back to the project name.
     */
    private fun takeTitleFromAnswers(observation: Observation): String {
        val answers = db.getListBlocking(Answer::class.java,
                AnswerTable.observationQueryUniqueCategories(observation._id, observation.id, 2))
        if (answers.size == 1) {
            val categoryId = answers[0].categoryId
            // Checking the cache first saves a Category query for each observation that shares an
            // already seen category.
            if (categoriesMap[categoryId] != null) {
                return "${categoriesMap[categoryId]} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
            } else {
                // When not cached, the category is fetched by its external id and, if found,
                // cached under that same categoryId.
                val category: Category? = db.getBlocking(Category::class.java, CategoryTable.externalIdQuery(categoryId))
                if (category != null) {
                    categoriesMap[categoryId] = category.name
                    return "${category.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                }
                // No category row for the answer's categoryId, so the answer's question is loaded
                // to try its customCategoryIds instead.
                val question: Question? = db.getBlocking(Question::class.java, QuestionTable.externalIdQuery(answers[0].externalQuestionId))
                if (question?.customCategoryIds != null && question.customCategoryIds?.isNotEmpty() == true) {
                    // mutableMapOf keeps insertion order, so when several cached ids appear in
                    // customCategoryIds the one cached first wins; for example, with ids 5 and 9
                    // cached in that order and customCategoryIds [9, 5], the name for 5 is used.
                    val exist = categoriesMap.keys.firstOrNull { question.customCategoryIds!!.contains(it) }
                    if (exist != null) {
                        return "${categoriesMap[exist]} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                    }
                    // Only the first category row returned for the custom ids is used; an empty
                    // result means none of the ids exist locally.
                    val customCategory = db.getListBlocking(Category::class.java, CategoryTable.externalIdsQueryLimit(question.customCategoryIds!!, 1, null))
                    if (customCategory.isEmpty()) {
                        return "${observation.project.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                    }
                    // The name is cached under the row's own id only when that id is non-null;
                    // either way the row's name becomes the title.
                    customCategory[0].id?.let {
                        categoriesMap[it] = customCategory[0].name
                        return "${customCategory[0].name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                    }
                    return "${customCategory[0].name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"

                }
                // The question is missing or has no custom categories, so the project name is
                // used.
                return "${observation.project.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
            }
        } else {
            return "${observation.project.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
        }
    }

    /**
     * The question name is the title, or null when no question matches externalQuestionId.
     */
    override fun getAnswerWithTitle(answer: Answer): Synchronization? {
        val question = db.getBlocking(Question::class.java, QuestionTable.externalIdOptionalQuery(answer.externalQuestionId))
        return answer.convertRootTo(question?.name, null)
    }

    override fun getLessonWithTitle(lesson: Lesson): Synchronization? {
        // An empty description falls back to the lesson category's name.
        return lesson.convertRootTo(if (lesson.description.isNotEmpty()) lesson.description else lesson.category.name, null)
    }

    override fun loadParentItem(obj: DirtyStateDbModel): DirtyStateDbModel? {
        return loadParentUseCase.execute(obj)
    }

    override fun loadRootWithChildItems(obj: DirtyStateDbModel): Observable<List<Synchronization>> {
        return loadRootWithChildsUseCase.execute(obj)
    }

    /**
     * Matches by local id or external id; returns null when no row matches.
     */
    override fun getReport(item: Synchronization): Report? {
        return db.getBlocking(
                Report::class.java,
                ReportTable.idOrExternalIdQuery(item.localId, item.externalId))
    }

    override fun getReport(localId: Long?, externalId: Long?): Report? {
        return db.getBlocking(
                Report::class.java,
                ReportTable.idOrExternalIdQuery(localId, externalId))
    }

    override fun putReport(report: Report) {
        db.putBlocking(report)
    }

    override fun getToolboxTalk(item: Synchronization): ToolboxTalk? {
        return db.getBlocking(
                ToolboxTalk::class.java,
                ToolboxTalkTable.idOrExternalIdQuery(item.localId, item.externalId))
    }

    override fun getToolboxTalk(localId: Long?, externalId: Long?): ToolboxTalk? {
        return db.getBlocking(
                ToolboxTalk::class.java,
                ToolboxTalkTable.idOrExternalIdQuery(localId, externalId))
    }

    override fun putToolboxTalk(toolboxTalk: ToolboxTalk) {
        db.putBlocking(toolboxTalk)
    }

    override fun getObservation(item: Synchronization): Observation? {
        return db.getBlocking(
                Observation::class.java,
                ObservationTable.idOrExternalIdQuery(item.localId, item.externalId))
    }

    override fun getObservation(localId: Long?, externalId: Long?): Observation? {
        return db.getBlocking(
                Observation::class.java,
                ObservationTable.idOrExternalIdQuery(localId, externalId))
    }

    override fun putObservation(observation: Observation) {
        db.putBlocking(observation)
    }

    override fun getAnswer(item: Synchronization): Answer? {
        return db.getBlocking(
                Answer::class.java,
                AnswerTable.idOrExternalIdQuery(item.localId, item.externalId))
    }

    override fun getAnswer(localId: Long?, externalId: Long?): Answer? {
        return db.getBlocking(
                Answer::class.java,
                AnswerTable.idOrExternalIdQuery(localId, externalId))
    }

    override fun putAnswer(answer: Answer) {
        db.putBlocking(answer)
    }

    override fun getLesson(item: Synchronization): Lesson? {
        return db.getBlocking(
                Lesson::class.java,
                LessonTable.idOrExternalIdQuery(item.localId, item.externalId))
    }

    override fun getLesson(localId: Long?, externalId: Long?): Lesson? {
        return db.getBlocking(
                Lesson::class.java,
                LessonTable.idOrExternalIdQuery(localId, externalId))
    }

    override fun putLesson(lesson: Lesson) {
        db.putBlocking(lesson)
    }

    /**
     * Emits the root entries that are marked dirty or not yet synchronized.
     */
    override fun fetchAllDirtyRoots(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                Synchronization::class.java,
                SynchronizationTable.isDirtyOrNotSynchronized()
        )

    }


    /**
     * Roots are keyed by type plus localId, so an item without a localId cannot be matched and is
     * skipped.
     */
    override fun saveToRoots(item: Synchronization) {

        if (item.localId == null) {
            return
        }

        // The lookup is subscribed here and the put happens inside the callback, so the write is
        // not guaranteed to have finished when this method returns.
        db.getOneListAsObservable(
                Synchronization::class.java,
                SynchronizationTable.typeIdQuery(item.type, item.localId!!))
                .subscribe {
                    if (it.isEmpty()) {
                        db.putBlocking(item)
                    } else {
                        // Copying the stored row's _id onto the item makes the put update that row
                        // instead of inserting a second root; for example, an existing root with
                        // _id 12 for the same type and localId 40 is overwritten in place.
                        item._id = it.first()._id
                        Log.d(KEY_TAG, "put to db item: $item")
                        db.putBlocking(item)
                    }
                }
    }

    /**
     * The lookup uses only type and id; externalId does not take part in the query.
     */
    override fun getFromRoots(id: Long, externalId: Long?, type: SynchronizationType): Synchronization? {
        return db.getBlocking(
                Synchronization::class.java,
                SynchronizationTable.typeIdQuery(type, id))
    }

    companion object {
        /**
         * Log tag for the debug line written when saveToRoots updates an existing root.
         */
        const val KEY_TAG = "DBScanHelper"
    }
}
