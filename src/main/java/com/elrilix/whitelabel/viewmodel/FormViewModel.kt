/*
 * Presents one report as an editable list of rows built from its form template, and keeps the
 * rows, the stored report fields and the sync queue in step. Construction reads the form and the
 * report. It turns the form fields into row view models, then in a fixed order inserts nested
 * option rows, group end buttons, stored repeat sets and a bottom buttons row. allFieldViewModels
 * holds every row, and updateFieldList derives fieldViewModels from it; updateFieldList must run
 * after any change to the rows, the collapsed headers or a nested option choice. Database streams
 * refill the attachment rows, while persistValue and the add and remove handlers write edits back,
 * stamp dirtyAt and pass the report to the sync helper.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.domain.db.AddMapSnapshotUseCase
import com.elrilix.whitelabel.domain.db.AddSignatureUseCase
import com.elrilix.whitelabel.domain.db.AddSketchUseCase
import com.elrilix.whitelabel.domain.db.FileAttachmentAddUseCase
import com.elrilix.whitelabel.domain.db.FileAttachmentRemoveUseCase
import com.elrilix.whitelabel.domain.form.LinkMultiAnswerToReportFieldsUseCase
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.deleteBlocking
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.FormField
import com.elrilix.whitelabel.model.FormFieldData
import com.elrilix.whitelabel.model.FormFieldOption
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.GroupInfo
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.ActiveScreen
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.RxDownloader
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.uniqueClientKey
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.form.BottomButtonsFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.DividerFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormItemViewModelCallback
import com.elrilix.whitelabel.viewmodel.form.GroupFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.google.android.gms.maps.model.LatLng
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Row view models call back through FormItemViewModelCallback to toggle headers, report a chosen
 * nested option, repeat a group and save their value. Each of these ends by changing the rows or
 * the stored fields kept here.
 */
class FormViewModel(bundle: JvmBundle) : ViewModel(bundle), FormItemViewModelCallback {
    /**
     * Runs on the main thread by default. The handlers below switch to Dispatchers.IO for database
     * work, and onDeactivated cancels the children still pending in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    /**
     * The screen title is the Config display constant, not the form or report name.
     */
    override val title: String get() {
        return Config.MOBILE_FORMS_DISPLAY
    }

    /**
     * All injected fields are filled by the inject call at the start of init, so nothing that
     * reads them may run before that call; loading the form and the report depends on db.
     */
    @Inject lateinit var db : StorIOSQLite

    @Inject lateinit var dbMetadata : DbMetadataHelper

    @Inject lateinit var shareManager : ShareManager

    @Inject lateinit var locationService : LocationService

    @Inject lateinit var syncManager: SyncManager

    @Inject lateinit var syncHelper: SyncHelper

    @Inject lateinit var context: Context

    @Inject lateinit var analytics: Analytics

    /**
     * Both are set once in init. report is the in-memory object that ensureReport,
     * setRequireReportAlert and markReportDeleted read and change, and it is saved back through
     * dbMetadata.
     */
    val form: Form
    val report: Report


    /**
     * Every row in display order, including rows hidden under collapsed headers, nested rows of
     * unselected options, repeated group sets and the button rows. The image, signature, sketch
     * and location handlers take positions into this list.
     */
    internal val allFieldViewModels : Variable<List<FormFieldViewModel>> = Variable(emptyList())
    fun getAllFieldViewModels() = allFieldViewModels

    /**
     * Visible subset of allFieldViewModels, rebuilt only by updateFieldList. persistValue and the
     * file handlers take positions into this list, so a position taken from one list does not
     * address the same row in the other.
     */
    internal val fieldViewModels : Variable<List<FormFieldViewModel>> = Variable(emptyList())
    fun getFieldViewModels(): Variable<List<FormFieldViewModel>> = fieldViewModels

    /**
     * Every group end button made by checkForGroupButton is added here; entries are only ever
     * added.
     */
    private val groupViewModels: MutableList<GroupFormFieldViewModel> = mutableListOf()
    fun getGroupViewModels(): List<GroupFormFieldViewModel> = groupViewModels

    /**
     * Counts visible rows only.
     */
    fun getRowCount(): Int = fieldViewModels.value.size

    /**
     * True while the sync graph holds no REPORT entry for this report; it starts true until
     * checkReportSyncStatus emits.
     */
    internal val reportSynchStatus = Variable(true)
    fun getReportSynchStatus(): Variable<Boolean> = reportSynchStatus

    internal val imagesReady = Variable(true)
    fun getImagesReady(): Variable<Boolean> = imagesReady

    /**
     * Set from the REPORT_TITLE row while rows are built and on each save of that row. sendEmail
     * uses it and falls back to the form name when it is null or empty.
     */
    var reportTitle : String? = null

    /**
     * Header ids whose rows are hidden. Each header id is added when its row is built, so every
     * section starts collapsed until showItemsUnderHeader removes it.
     */
    private var collapsedHeaders: MutableSet<Int> = mutableSetOf()
    /**
     * Highest set id per repeatable group. Set 0 holds the template rows, and loadGroupsClones
     * rebuilds sets 1 up to this value. A group with no stored fields starts at -1, and values
     * only grow through coerceAtLeast.
     */
    private var maxSubGroup: MutableMap<GroupInfo, Long> = mutableMapOf()
    /**
     * Id of the most recent header built so far. It is -1 before the first header, so rows above
     * any header get header id -1, which no header row adds to collapsedHeaders.
     */
    private var maxHeaderId: Int = -1

    /**
     * Form name plus today's date in DateOnlyDate format. It is the title used when none is
     * stored, and it is compared against to tell whether the title was left untouched.
     */
    var defaultTitle : String? = null
    /**
     * Attachment chosen for download. getSelectedFile asserts it is non-null, so it must be set
     * before downloadCommand runs or hasCashedFile is read.
     */
    private var selectedFileId: Long? = null

    fun getSelectedFileId() = selectedFileId

    fun setSelectedFileId(selectedFileId: Long?) {
        this.selectedFileId = selectedFileId
    }

    /**
     * Lazy because context is injected in init; the first use after injection builds the
     * downloader.
     */
    private val rxDownloader: RxDownloader by lazy { RxDownloader.instance(context) }

    /**
     * Reads the selected attachment from the database on each run and asserts its url and name.
     * The mime type falls back to any type and a missing upload time to 0; both are passed with
     * the file to downloadIfNeed.
     */
    private val downloadCommand: Command<Unit, Uri> = Command {
        val attachment = getSelectedFile()
        return@Command rxDownloader.downloadIfNeed(
            attachment?.url!!,
            attachment.name!!,
            attachment.mimeType ?: "*/*",
            attachment.uploadedAt?.time ?: 0L)
    }

    fun getDownloadCommand(): Command<Unit, Uri> = downloadCommand

    /**
     * Looks up the cache by the selected attachment's name, so it also needs selectedFileId to be
     * set.
     */
    val hasCashedFile get() = rxDownloader.hasCashedFile(getSelectedFile()?.name ?: "")

    fun hasInternetConnection(): Boolean = syncManager.connected.value

    init {
        // Must come first, because every line below reads injected fields.
        DaggerService.appComponent.inject(this)

        // Form id, report id and external report id must all be in the bundle because each is
        // asserted non-null. queryReport only uses the external id when the local id is null.
        form = db.getBlocking(Form::class.java, FormTable.externalIdQuery(bundle.long("FormViewModel.formId")!!))!!
        report = queryReport(
                bundle.long("FormViewModel.reportId")!!,
                bundle.long("FormViewModel.externalReportId")!!)

        defaultTitle = form.name + " - " + DateOnlyDate.dateFormat.format(Date())

        Log.d("FormViewModel", "form _id: " + form._id + " id: " + form.id)
        Log.d("FormViewModel", "report _id: " + report._id + " id: " + report.id)
        Log.d("CUSTOM-TRACE", "Report id: " + report.id + " _id: " + report._id)

        // Loaded once here and shared by the template, nested option and group clone steps, so all
        // three see the same stored values.
        val reportFields : List<ReportField> = loadReportFields()

        // The order matters. Nested rows must follow their root before group buttons are placed.
        // loadGroupsClones inserts each rebuilt set just before its group's end button, so the
        // buttons must exist first. With no typed form fields every later step is skipped and the
        // screen stays empty.
        parseFormTemplate(reportFields)
        if (allFieldViewModels.value.isNotEmpty()) {
            addNestedOptions(reportFields)
            addGroupButtons() // add group for questions
            loadGroupsClones(reportFields)


            // Added after the clones, so nothing is inserted after the bottom buttons row.
            addBottomControlButtons()

            // Starts the database streams that refill attachment rows. They read
            // allFieldViewModels whenever they emit, so the list must already be complete here.
            linkReportFields()

            // Builds the first visible list. Headers start collapsed, so apart from the headers
            // themselves only rows with header id -1, such as those above the first header, can
            // show.
            updateFieldList()

            checkReportSyncStatus()

            // A non-temporary report with no title gets the default. finalEnsureReportTitle is
            // called with index 0, which is not -1, so it only writes its first log line.
            if ((reportTitle == null || reportTitle!!.isEmpty()) && !report.temporary) {
                reportTitle = defaultTitle
                finalEnsureReportTitle(0, 0)
            }
        }
    }

    /**
     * Looks up by local id when one is given, else by external id; both paths assert that the row
     * exists and throw otherwise.
     */
    fun queryReport(id: Long?, externalId: Long?) : Report {
        return if (id != null) {
            db.getBlocking(Report::class.java, ReportTable.idQuery(id))!!

        } else {
            db.getBlocking(Report::class.java, ReportTable.externalIdQuery(externalId!!))!!
        }
    }


    /**
     * Matches stored fields by the report's local and external ids. The list is passed through
     * LinkMultiAnswerToReportFieldsUseCase before use, and initialValue later reads multiAnswers
     * from these same objects for MULTIPLE_OPTIONS rows.
     */
    private fun loadReportFields(): List<ReportField> {
        val reportFields = db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id))
        LinkMultiAnswerToReportFieldsUseCase(db, reportFields).run()
        return reportFields
    }

    private fun checkReportSyncStatus() {
        // On each sync graph emission, the result is true when no REPORT entry matches this report
        // by local id or by external id; a null id on the report never matches. Emissions are
        // dropped under backpressure, and the stream ends when the view model is destroyed.
        syncHelper.rootSyncGraph
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .map<Boolean> {
                    it.any {
                        it.type == SynchronizationType.REPORT
                                && (report._id != null && it.localId == report._id ||
                                report.id != null && it.externalId == report.id)
                    }.not()
                }
                .bindTo(reportSynchStatus)
    }

    /**
     * Fields with a null type are left out, because getFormFieldViewModel asserts the type.
     */
    private fun parseFormTemplate(reportFields: List<ReportField>) {
        allFieldViewModels.value = form.fields.filter { it.type != null }.map { getFormFieldViewModel(reportFields, it) }
    }

    /**
     * Builds one row from a form field. Besides returning the row, it updates reportTitle,
     * maxHeaderId and collapsedHeaders, and through getFormFieldData it updates maxSubGroup, so
     * each call for a field repeats those side effects.
     */
    private fun getFormFieldViewModel(reportFields: List<ReportField>, formField: FormField) : FormFieldViewModel {
        val formRelatedFields = reportFields.filter { it.externalFieldId == formField.id }
        val formFieldData = getFormFieldData(0, maxHeaderId, formField, formRelatedFields)
        // The template row binds to the stored field of set 0; when several exist, the most
        // recently updated one wins.
        val mainReportField = formRelatedFields
                .filter { it.setId == 0L }
                .run { getLastUpdated(this) }

        var startValue: Any? = initialValue(mainReportField, formField.type!!)
        Log.d("FormViewModel", "" + startValue.toString() + " : " + formField + " : " + "fields count = " + formRelatedFields.size)
        // An empty or missing stored title shows the default title, and that value becomes
        // reportTitle.
        if (formField.type == FormFieldType.REPORT_TITLE) {
            val value = startValue as String?
            if (value == null || value.isEmpty()) {
                startValue = defaultTitle
            }
            reportTitle = startValue as String?
        }

        val formFieldViewModel =
                if (formField.type == FormFieldType.HEADER) {
                    // Headers take the next id and start collapsed. Non-header rows already took
                    // the current value as their header id in getFormFieldData, so each row
                    // belongs to the nearest header above it. Example: fields A, H1, B, H2, C give
                    // A -1, H1 0, B 0, H2 1, C 1.
                    maxHeaderId++
                    collapsedHeaders.add(maxHeaderId)
                    formFieldData.headerId = maxHeaderId
                    HeaderFormFieldViewModel(formFieldData, formField, this, true)

                } else if (formField.type == FormFieldType.NESTED_OPTIONS) {
                    Log.d("FormViewModel", "NESTED_OPTIONS!!!")
                    for (option in formField.options) {
                        Log.d("FormViewModel", "option: " + option.name)
                        if (option.nestedFields != null) {
                            for (nestedField in option.nestedFields!!) {
                                Log.d("FormViewModel", "nestedField: " + nestedField)
                            }
                        }
                    }

                    // The options are kept on the row data so addNestedOptions can later expand
                    // their nested fields into rows.
                    formFieldData.nestedOptions = formField.options
                    FieldBackedFormFieldViewModel(formFieldData, formField, this, mainReportField, instanceDestroyedSubject, startValue)
                } else {
                    FieldBackedFormFieldViewModel(formFieldData, formField, this, mainReportField, instanceDestroyedSubject, startValue)
                }

        return formFieldViewModel
    }

    /**
     * Linear scan for the field with the greatest updatedAt, treating a missing time as 0 and
     * keeping the earlier field on ties. Example: times 5, none, 9, 9 return the third field; an
     * empty list returns null.
     */
    private fun getLastUpdated(reportFields: List<ReportField>) : ReportField? {
        val iterator = reportFields.iterator()

        if (!iterator.hasNext()) return null

        var maxField = iterator.next()
        if (iterator.hasNext()) {
            var maxUpdated : Long = maxField.updatedAt?.time ?: 0L
            do {
                val item = iterator.next()
                val itemUpdated = item.updatedAt?.time ?: 0L
                if (maxUpdated < itemUpdated) {
                    maxField = item
                    maxUpdated = itemUpdated
                }
            } while (iterator.hasNext())
        }

        return maxField
    }

    /**
     * Computes the row data and records the group's highest stored set id. The only caller passes
     * 0 for index, and the result's last argument is fixed at 0L; the set id found here only feeds
     * maxSubGroup.
     */
    private fun getFormFieldData(
            index: Int,
            headerIndex: Int,
            formField: FormField,
            formRelatedFields: List<ReportField>?) : FormFieldData {
        val groupId = formField.groupId
        // Starts at -1, so a field with no stored rows records -1. Example: stored set ids 0, 2
        // and 1 give 2.
        var setId : Long = -1L

        if (formRelatedFields != null && !formRelatedFields.isEmpty()) {
            for (relatedReportField in formRelatedFields) {
                if (relatedReportField.setId > setId) {
                    setId = relatedReportField.setId
                    Log.d("FormViewModel", "found max setId = $setId groupId = $groupId")
                }
            }
        }

        var groupName: String? = null
        var groupInfo : GroupInfo? = null
        // A group counts only when the field has a group id other than EMPTY_GROUP and carries
        // GroupInfo; the insideGroup value in the result follows that.
        if (groupId != FormField.EMPTY_GROUP) {
            groupInfo = formField.groupInfo
            if (groupInfo != null) {
                groupName = groupInfo.name
            }
        }

        // Keeps the maximum over all fields of the group. Example: fields with stored sets up to 1
        // and up to 3 record 3.
        if (groupInfo != null) {
            if (maxSubGroup.containsKey(groupInfo)) {
                val currentVal = maxSubGroup[groupInfo]!!
                maxSubGroup[groupInfo] = setId.coerceAtLeast(currentVal)
            } else {
                maxSubGroup[groupInfo] = setId
            }
        }

        return FormFieldData(
                index,
                formField.id,
                headerIndex,
                groupInfo != null,
                groupId,
                groupName,
                0L)
    }

    /**
     * Each NESTED_OPTIONS row is followed by one row per nested field of each option, then by a
     * divider; all other rows pass through unchanged. The nested rows sit right after their root,
     * which filterNestedOptionFieldList relies on when it walks the run.
     */
    private fun addNestedOptions(reportFields: List<ReportField>) {
        Log.d("FormViewModel", "addNestedOptions")
        val filteredList: MutableList<FormFieldViewModel> = mutableListOf()
        for (formFieldViewModel in allFieldViewModels.value) {
            Log.d("FormViewModel", "check " + formFieldViewModel.viewType)
            if (formFieldViewModel.viewType == FormFieldViewModel.ViewType.NESTED_OPTIONS) {
                Log.d("FormViewModel", "find nested option field")
                filteredList.add(formFieldViewModel)
                if (formFieldViewModel.data.nestedOptions != null) {
                    // parse nested option data
                    for (option in formFieldViewModel.data.nestedOptions!!) {
                        // for each option check nested fields
                        if (option.nestedFields != null) {
                            // for each nested field create field view model
                            for (nestedField in option.nestedFields!!) {
                                Log.d("FormViewModel", "get field row for $nestedField")
                                // Built like any other row, so it gets its own stored value and
                                // side effects. Its header, group and set are then overwritten
                                // with the root's, so it collapses and repeats together with the
                                // root, and nestedOptionId records which option shows it.
                                val formFieldViewModel1 = getFormFieldViewModel(reportFields, nestedField)
                                formFieldViewModel1.data.rootFieldId = formFieldViewModel.data.fieldId
                                formFieldViewModel1.data.headerId = formFieldViewModel.data.headerId
                                formFieldViewModel1.data.groupId = formFieldViewModel.data.groupId
                                formFieldViewModel1.data.setId = formFieldViewModel.data.setId
                                formFieldViewModel1.data.nestedOptionId = option.id
                                filteredList.add(formFieldViewModel1)
                            }
                        }
                    }
                }
                // The divider carries a copy of the root's data with the root's header, group and
                // set, so it hides and repeats with the nested block.
                val divider = DividerFormFieldViewModel(formFieldViewModel.data.copy(), this)
                divider.data.headerId = formFieldViewModel.data.headerId
                divider.data.groupId = formFieldViewModel.data.groupId
                divider.data.setId = formFieldViewModel.data.setId
                filteredList.add(divider)
            } else {
                Log.d("FormViewModel", "find other field")
                filteredList.add(formFieldViewModel)
            }
        }
        allFieldViewModels.value = filteredList
    }

    // insert groups
    private fun loadGroupsClones(reportFields: List<ReportField>) {
        Log.d("FormViewModel", "loadGroupsClones")
        for (key in maxSubGroup.keys) {
            val value: Long? = maxSubGroup[key]
            Log.d("FormViewModel", "key: " + key + " value: " + value)

            for (i in 1L..value!!) {
                addGroupItemsBySetId(key.id, i, reportFields)
            }

        }
    }

    /**
     * Clones the group's set 0 rows and inserts them just before the group's end button. New rows
     * are numbered one past the highest set id already in the group, so ascending calls line up
     * with the setId argument. The call for 1 sees only set 0 and numbers its rows 1; the call for
     * 2 then sees set 1 and numbers its rows 2. setId itself only picks each clone's stored field.
     */
    private fun addGroupItemsBySetId(groupId: Int, setId: Long, reportFields: List<ReportField>) {
        Log.d("FormViewModel", "addQuestionGroup with groupId: " + groupId + ", setId: " + setId)
        var currentSetId : Long = 0
        val filteredList = mutableListOf<FormFieldViewModel>()
        val newItems = mutableListOf<FormFieldViewModel>()
        for (formFieldViewModel in allFieldViewModels.value) {
            if (formFieldViewModel.data.groupId == groupId) {
                currentSetId = currentSetId.coerceAtLeast(formFieldViewModel.data.setId)
                // Only template rows are copied; rows of sets inserted earlier only raise
                // currentSetId.
                if (formFieldViewModel.data.setId == 0L) {
                    val groupFieldData = formFieldViewModel.data.copy()
                    groupFieldData.insideGroup = true
                    groupFieldData.rootFieldId = formFieldViewModel.data.rootFieldId
                    groupFieldData.nestedOptionId = formFieldViewModel.data.nestedOptionId
                    groupFieldData.nestedOptions = formFieldViewModel.data.nestedOptions
                    if (formFieldViewModel is HeaderFormFieldViewModel) {
                        newItems.add(HeaderFormFieldViewModel(groupFieldData, formFieldViewModel.formField, this, true))
                    } else if (formFieldViewModel is FieldBackedFormFieldViewModel) {
                        // A clone binds to the first stored field with this field id in the
                        // requested set, unlike the template row, which takes the latest updated
                        // one.
                        val model = reportFields.filter { it.externalFieldId == formFieldViewModel.formField.id }
                                .filter { it.setId == setId }
                                .run { firstOrNull() }

                        val value = initialValue(model, formFieldViewModel.formField.type!!)
                        newItems.add(FieldBackedFormFieldViewModel(groupFieldData, formFieldViewModel.formField, this, model, instanceDestroyedSubject, value))
                    } else if (formFieldViewModel is DividerFormFieldViewModel) {
                        newItems.add(DividerFormFieldViewModel(groupFieldData, this))
                    } else if (formFieldViewModel is GroupFormFieldViewModel) {
                        // The end button was made from a set 0 row, so it reaches this branch. The
                        // collected clones are placed before it, and the button itself is added
                        // right after.
                        for (item in newItems) { item.data.setId = currentSetId + 1 }
                        filteredList.addAll(newItems)
                    }
                }
            }
            filteredList.add(formFieldViewModel)
        }
        allFieldViewModels.value = filteredList
    }

    /**
     * Inserts an end button after each run of rows of one group, both where the group id changes
     * and after the last row. Example: group ids E, 3, 3, E, 5, with E as EMPTY_GROUP, become E,
     * 3, 3, button 3, E, 5, button 5.
     */
    private fun addGroupButtons() {
        Log.d("FormViewModel", "addGroupButtons")
        val filteredList : MutableList<FormFieldViewModel> = mutableListOf()
        var lastGroupData : FormFieldData? = null
        var i = 0
        for (formFieldViewModel in allFieldViewModels.value) {
            if (lastGroupData != null) {
                if (formFieldViewModel.data.groupId != lastGroupData.groupId) {
                    i += checkForGroupButton(lastGroupData, filteredList, i)
                }
            }
            filteredList.add(formFieldViewModel) //add current item
            i++
            lastGroupData = formFieldViewModel.data
        }
        if (lastGroupData != null) {
            checkForGroupButton(lastGroupData, filteredList, i)
        }
        allFieldViewModels.value = filteredList
    }

    // appends an end-of-group button after a grouped item; returns the number of added items
    private fun checkForGroupButton(lastGroupData: FormFieldData, allFieldWithGroup: MutableList<FormFieldViewModel>, position: Int) : Int{
        if (lastGroupData.groupId != FormField.EMPTY_GROUP) {
            // The button copies the data of the group's last row, so it keeps that row's header id
            // and set id, which addGroupItemsBySetId and duplicateGroupItems match on.
            val groupFieldData = lastGroupData.copy()
            Log.d("FormViewModel", "add end group element $groupFieldData")
            val groupButton = GroupFormFieldViewModel(groupFieldData, this)
            groupViewModels.add(groupButton)
            allFieldWithGroup.add(groupButton)
            return 1
        }
        return 0
    }

    private fun addBottomControlButtons() {
        val data =  FormFieldData(-1, -1, -1, false, -1, null, -1)
        allFieldViewModels.value = allFieldViewModels.value + BottomButtonsFormFieldViewModel(data, this)
    }

    private fun linkReportFields() {
        // Each emission of the report's stored fields drops the previous child subscriptions and
        // starts new attachment streams keyed on the current fields' local ids, so a field stored
        // after the screen opened is picked up. Errors are swallowed by the empty onError.
        Log.d("TEST_DATA", "linkReportFields called")
        (db.getListAsObservable(ReportField::class.java, ReportFieldTable.reportQuery(report._id, report.id))
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .takeUntil(instanceDestroyedSubject)
                .observeOn(AndroidSchedulers.mainThread())
                .filterNotNull()
                .onError {}
                )
                .subscribe {  reportFields: List<ReportField> ->
                    val currentReportFields = reportFields.filterNotNull()
                    Log.d("TEST_DATA", "linkReportFields update: " + currentReportFields.size)
                    // Replaced with a fresh container after unsubscribing, so the old streams stop
                    // and the five streams below start over.
                    compositeSubscription.unsubscribe()
                    compositeSubscription = CompositeSubscription()


                    linkFileAttachments(currentReportFields)


                    linkImages(currentReportFields)

                    linkSignatures(currentReportFields)

                    linkSketches(currentReportFields)

                    linkMapsSnapshots(currentReportFields)
                }
    }

    /**
     * Every FILE_ATTACHMENTS row gets the files owned by its stored field; a row without a stored
     * field compares against null. Every field in the list must have a local id because of the
     * assertion in the query arguments.
     */
    private fun linkFileAttachments(reportFields: List<ReportField>) {
        (compositeSubscription.add(
                db.getListAsObservable(FileAttachment::class.java, FileAttachmentTable.ownersQueryIgnoreDeleted(reportFields.map { it._id!! }, FileAttachmentOwnerType.REPORT_FIELD))
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .takeUntil(instanceDestroyedSubject)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onError {}
                        .subscribe { files ->
                            allFieldViewModels.value
                                .filterIsInstance<FieldBackedFormFieldViewModel>()
                                .forEach { fieldVM: FieldBackedFormFieldViewModel ->
                                    if (fieldVM.viewType == FormFieldViewModel.ViewType.FILE_ATTACHMENTS) {
                                        fieldVM.currentValue.value = files.filter { it.ownerId == fieldVM.reportField?._id }
                                    }
                                }
                        })
        )
    }

    /**
     * Same pattern for PHOTOS rows, using images owned by report fields.
     */
    private fun linkImages(reportFields: List<ReportField>) {
        Log.d("TEST_DATA", "linkImages called")
        (compositeSubscription.add(
                db.getListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.REPORT_FIELD, reportFields.map { it._id!! }))
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .takeUntil(instanceDestroyedSubject)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onError {}
                        .subscribe { images ->
                            Log.d("TEST_DATA", "linkImages update: " + images.size)
                            allFieldViewModels.value
                                    .filterIsInstance<FieldBackedFormFieldViewModel>()
                                    .forEach { fieldVM: FieldBackedFormFieldViewModel ->
                                        if (fieldVM.viewType == FormFieldViewModel.ViewType.PHOTOS) {
                                            fieldVM.currentValue.value = images.filter { it.ownerId == fieldVM.reportField?._id }
                                        }
                                    }
                        })
        )
    }

    /**
     * switchMap swaps the image query whenever the signature list changes, so images are always
     * looked up for the current signatures. SIGNATURES rows then get the pairs owned by their
     * stored field.
     */
    private fun linkSignatures(reportFields: List<ReportField>) {
        Log.d("TEST_DATA", "linkSignatures called")
        (compositeSubscription.add(
                db.getListAsObservable(Signature::class.java, SignatureTable.ownersQueryIgnoreDeleted(SignatureOwnerType.REPORT_FIELD, reportFields.map { it._id!! }))
                        .switchMap { signatures ->
                            db.getListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.SIGNATURE, signatures.map { it._id!! }))
                                    .map { images ->
                                        signatures.map {
                                            //link images here
                                            val signatureImage = SignatureImage(it)
                                            // Only the first image owned by a signature is
                                            // attached; a signature whose image is not stored yet
                                            // is left out until it is.
                                            signatureImage.image = images.firstOrNull { image -> image.ownerId == it._id}
                                            return@map signatureImage
                                        }.filter { it.image != null }
                                    }
                        }
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .takeUntil(instanceDestroyedSubject)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onError {}
                        .subscribe { signatures ->
                            Log.d("TEST_DATA", "linkSignatures update: " + signatures.size)
                            allFieldViewModels.value
                                    .filterIsInstance<FieldBackedFormFieldViewModel>()
                                    .forEach { fieldVM: FieldBackedFormFieldViewModel ->
                                        if (fieldVM.viewType == FormFieldViewModel.ViewType.SIGNATURES) {
                                            fieldVM.currentValue.value = signatures.filter { it.signature.ownerId == fieldVM.reportField?._id }
                                        }
                                    }
                        })
        )
    }

    /**
     * Same as linkSignatures, for SKETCHES rows and sketch images; sketches with no stored image
     * are left out.
     */
    private fun linkSketches(reportFields: List<ReportField>) {
        Log.d("TEST_DATA", "linkSketches called")
        (compositeSubscription.add(
                db.getListAsObservable(Sketch::class.java, SketchTable.ownersQueryIgnoreDeleted(SketchOwnerType.REPORT_FIELD, reportFields.map { it._id!! }))
                        .switchMap { sketches ->
                            db.getListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.SKETCH, sketches.map { it._id!! }))
                                    .map { images ->
                                        sketches.map {
                                            //link images here
                                            val sketchImage = SketchImage(it)
                                            sketchImage.image = images.firstOrNull { image -> image.ownerId == it._id}
                                            return@map sketchImage
                                        }.filter { it.image != null }
                                    }
                        }
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .takeUntil(instanceDestroyedSubject)
                        .observeOn(AndroidSchedulers.mainThread())
                        .onError {}
                        .subscribe { sketches ->
                            Log.d("TEST_DATA", "linkSketches update: " + sketches.size)
                            allFieldViewModels.value
                                    .filterIsInstance<FieldBackedFormFieldViewModel>()
                                    .forEach { fieldVM: FieldBackedFormFieldViewModel ->
                                        if (fieldVM.viewType == FormFieldViewModel.ViewType.SKETCHES) {
                                            fieldVM.currentValue.value = sketches.filter { it.sketch.ownerId == fieldVM.reportField?._id }
                                        }
                                    }
                        })
        )
    }

    /**
     * ADDRESS rows are rebuilt as a MapSnapshot of the row's current display text and the first
     * snapshot image owned by its stored field, or with no image.
     */
    private fun linkMapsSnapshots(reportFields: List<ReportField>) {
        Log.d("TEST_DATA", "linkMapsSnapshots called")
        (compositeSubscription.add(
                db.getListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.MAP_SNAPSHOT, reportFields.map { it._id!! }))
                        .takeUntil(instanceDestroyedSubject)
                        .onError {}
                        .subscribe { images ->
                            Log.d("TEST_DATA", "linkMapsSnapshots update: " + images.size)
                            allFieldViewModels.value
                                    .filterIsInstance<FieldBackedFormFieldViewModel>()
                                    .forEach { fieldVM: FieldBackedFormFieldViewModel ->
                                        if (fieldVM.viewType == FormFieldViewModel.ViewType.ADDRESS) {
                                            fieldVM.currentValue.value =
                                                    MapSnapshot(
                                                            fieldVM.displayValue().toString(),
                                                            images.find { it.ownerId == fieldVM.reportField?._id })

                                        }
                                    }
                        })
        )
    }

    /**
     * Searches the keys of maxSubGroup. The last key with the id wins, and null means no field of
     * that group was ever recorded.
     */
    private fun groupInfoById(id: Int) : GroupInfo? {
        var groupInfo : GroupInfo? = null
        for (key in maxSubGroup.keys) {
            if (key.id == id) {
                groupInfo = key
            }
        }
        return groupInfo
    }

    /**
     * A group may be repeated only when its newest set has at least one non-empty row. A group
     * with no stored fields starts at -1, which no row has, so it stays inactive until a saved
     * edit raises the maximum to 0 through updateMaxSubGroup. An unknown group id fails the
     * assertion.
     */
    private fun isActiveGroupButton(groupId: Int) : Boolean {
        val setId = maxSubGroup[groupInfoById(groupId)!!]!!
        Log.d("FormViewModel", "isActiveGroupButton groupId: " + groupId + "  setId: " + setId)
        for (formFieldViewModel in allFieldViewModels.value
                .filter { it.data.groupId == groupId }
                .filter { it.data.setId == setId }) {
            Log.d("FormViewModel", "formFieldViewModel type: " + formFieldViewModel.viewType + " isEmpty: " + formFieldViewModel.isEmpty())
            if (!formFieldViewModel.isEmpty()) return true
        }

        return false
    }

    //debug only start
    private fun printAllFieldList() {
        Log.d("FormViewModel", "\nprintAllFieldList")
        logFieldList(allFieldViewModels.value)
    }

    private fun printVisibleFieldList() {
        Log.d("FormViewModel", "\nprintVisibleFieldList")
        logFieldList(fieldViewModels.value)
    }

    /**
     * Logs one line per row by its kind; rows of any other kind are skipped.
     */
    private fun logFieldList(list: List<FormFieldViewModel>) {
        for (viewModel in list) {
            if (viewModel is FieldBackedFormFieldViewModel) {
                Log.d("FormViewModel", "FieldBackedFormFieldViewModel type: " + viewModel.formField.type
                    + " value: " + viewModel.currentValue + " item: " + viewModel.formField
                                        + " data: " + viewModel.data)
            } else if (viewModel is GroupFormFieldViewModel) {
                Log.d("FormViewModel", "GroupFormFieldViewModel data: " + viewModel.data)
            } else if (viewModel is DividerFormFieldViewModel) {
                Log.d("FormViewModel", "DividerFormFieldViewModel data: " + viewModel.data)
            } else if (viewModel is HeaderFormFieldViewModel) {
                Log.d("FormViewModel", "HeaderFormFieldViewModel")
            } else if (viewModel is BottomButtonsFormFieldViewModel) {
                Log.d("FormViewModel", "BottomButtonsFormFieldViewModel")
            }
        }
    }
    // debug only end

    private fun updateMaxSubGroup(groupId: Int, setId: Long) {
        // Raises the group's maximum, never lowers it, and ignores group ids not in maxSubGroup.
        // Example: a stored 1 with setId 3 gives 3, while setId 0 leaves 1.
        Log.d("FormViewModel", "updateMaxSubGroup groupId: " + groupId + " setId: " + setId)
        val groupInfo = groupInfoById(groupId)
        if (groupInfo != null) {
            val currentVal = maxSubGroup[groupInfo]!!
            maxSubGroup[groupInfo] = setId.coerceAtLeast(currentVal)
        }
    }

    /**
     * Called after a row's value or attachments change, so editing a set counts toward that
     * group's newest set.
     */
    internal fun updateMaxSubGroup(viewModel: FieldBackedFormFieldViewModel) {
        updateMaxSubGroup(viewModel.data.groupId, viewModel.data.setId)
    }


    //FormItemViewModelCallback
    override fun updateActiveGroupSet(groupId: Int, setId: Long) {
        // Raises the stored maximum for the group, the same as updateMaxSubGroup.
        updateMaxSubGroup(groupId, setId)
    }

    override fun hideItemsUnderHeader(headerId: Int) {
        // Collapsing a header hides its rows, including nested and cloned rows that copied its
        // header id.
        collapsedHeaders.add(headerId)
        updateFieldList()
    }

    override fun showItemsUnderHeader(headerId: Int) {
        collapsedHeaders.remove(headerId)
        updateFieldList()
    }

    /**
     * fieldId is not read; the whole visible list is rebuilt so nested rows follow the new
     * selection.
     */
    override fun onNestedOptionSelected(fieldId: Long) {
        Log.d("FormViewModel", "onNestedOptionSelected")
        updateFieldList()
    }

    /**
     * Appends a new empty set before the group's end button, using the same walk as
     * addGroupItemsBySetId but with no stored field and no start value for the clones. Example:
     * with sets 0, 1 and 2 present, the new set is 3 and maxSubGroup becomes 3. Those rows are
     * empty, so the button stays inactive until one of them is filled.
     */
    override fun duplicateGroupItems(groupId: Int) {
        Log.d("FormViewModel", "duplicateGroupItems with id: " + groupId)
        if (!isActiveGroupButton(groupId)) {
            Log.d("FormViewModel", "group buttons isn't active. id: " + groupId)
            return
        }

        var currentSetId : Long = 0
        val filteredList = mutableListOf<FormFieldViewModel>()
        val newItems = mutableListOf<FormFieldViewModel>()
        for (formFieldViewModel in allFieldViewModels.value) {
            if (formFieldViewModel.data.groupId == groupId) {
                currentSetId = currentSetId.coerceAtLeast(formFieldViewModel.data.setId)
                if (formFieldViewModel.data.setId == 0L) {
                    val groupFieldData = formFieldViewModel.data.copy()
                    groupFieldData.insideGroup = true
                    groupFieldData.rootFieldId = formFieldViewModel.data.rootFieldId
                    groupFieldData.nestedOptionId = formFieldViewModel.data.nestedOptionId
                    groupFieldData.nestedOptions = formFieldViewModel.data.nestedOptions
                    if (formFieldViewModel is HeaderFormFieldViewModel) {
                        newItems.add(HeaderFormFieldViewModel(groupFieldData, formFieldViewModel.formField, this, true))
                    } else if (formFieldViewModel is FieldBackedFormFieldViewModel) {
                        newItems.add(FieldBackedFormFieldViewModel(groupFieldData, formFieldViewModel.formField, this, null, instanceDestroyedSubject, null))
                    } else if (formFieldViewModel is DividerFormFieldViewModel) {
                        newItems.add(DividerFormFieldViewModel(groupFieldData, this))
                    } else if (formFieldViewModel is GroupFormFieldViewModel) {
                        val newSetId = currentSetId + 1
                        for (field in newItems) {
                            field.data.setId = newSetId
                        }
                        updateMaxSubGroup(groupId, newSetId)
                        filteredList.addAll(newItems)
                    }
                }
            }
            filteredList.add(formFieldViewModel)
        }
        allFieldViewModels.value = filteredList
        updateFieldList()
    }

    private fun updateFieldList() {
        // Headers always stay; other rows hide when their header id is collapsed.
        fieldViewModels.value = allFieldViewModels.value.filter { it.isHeader || !collapsedHeaders.contains(it.data.headerId) }
        filterNestedOptionFieldList()

        // Renumbers data.index as 0, 1, 2 and so on in visible order. The data objects are shared
        // with the master list, so hidden rows keep their last visible index.
        var index = 0
        for (i in fieldViewModels.value.indices) {
            fieldViewModels.value[i].data.index = index++
        }
    }

    // keeps only the nested fields that belong to the selected option of each nested options field
    private fun filterNestedOptionFieldList() {
        val filteredList: MutableList<FormFieldViewModel> = ArrayList()
        val count = fieldViewModels.value.size
        var skipUntil = -1
        var i = 0
        while (i < count) {
            if (i < skipUntil) {
                i++
                continue
            }
            if (fieldViewModels.value[i] !is FieldBackedFormFieldViewModel) {
                filteredList.add(fieldViewModels.value[i])
                i++
                continue
            }
            val currentField = fieldViewModels.value[i] as FieldBackedFormFieldViewModel
            // A NESTED_OPTIONS row takes over the rows right after it whose root field id is this
            // field's id and whose set matches, keeping only those of the selected option; with
            // nothing selected, all are dropped. The first row that does not match breaks out
            // without advancing, so the outer loop handles it. Example: for rows R, a1 of option
            // A, b1 of option B, X with A chosen, the result is R, a1, X.
            if (currentField.viewType == FormFieldViewModel.ViewType.NESTED_OPTIONS) {
                filteredList.add(currentField)
                val selectedOption = getSelectedOptionOrNull(currentField)
                i++
                while (i < fieldViewModels.value.size) {
                    val nestedFieldItem = fieldViewModels.value[i]
                    if (nestedFieldItem.data.rootFieldId == null || nestedFieldItem.data.rootFieldId != currentField.formField.id
                            || nestedFieldItem.data.setId != currentField.data.setId) {
                        break
                    } else if (selectedOption != null && nestedFieldItem.data.nestedOptionId!! == selectedOption.id) {
                        filteredList.add(nestedFieldItem)
                    }
                    i++
                }
            } else {
                filteredList.add(currentField)
                i++
            }
        }
        fieldViewModels.value = filteredList
    }


    /**
     * position indexes the visible list. ensureReport only launches its own coroutine and is not
     * awaited. reportField saves a new field when needed, so the attachment has an owner id; the
     * field is stamped dirty again only when the file is within the picker size limit.
     */
    fun onFileAdded(fileName: String, fileSize: Long, fileExtension: String, fileMimeType: String, filePath: String, position: Int) = scope.launch(Dispatchers.IO) {
        ensureReport()

        val field = fieldViewModels.value[position] as? FieldBackedFormFieldViewModel ?: return@launch

        val fileAttachment = FileAttachmentAddUseCase(
                dbMetadata,
                fileName,
                fileSize,
                fileExtension,
                fileMimeType,
                filePath,
                reportField(field, true)._id!!,
                FileAttachmentOwnerType.REPORT_FIELD,
                syncManager.accountManager,
                locationService.currentLocation.value
        ).run()

        if (!fileAttachment.exceedsFilepickerSizeLimit()) {
            val fieldReport = field.reportField!!
            fieldReport.dirtyAt = System.currentTimeMillis()
            dbMetadata.putBlocking(fieldReport)
        }

        // Passes the report to the sync helper, then counts this set toward the group's newest
        // set.
        updateSyncField()
        updateMaxSubGroup(field)
    }

    /**
     * The row must already have a report field. That field is stamped dirty only when the removed
     * file was within the size limit.
     */
    fun onFileRemoved(filePosition: Int, file: FileAttachment) = scope.launch(Dispatchers.IO) {
        val field = fieldViewModels.value[filePosition] as? FieldBackedFormFieldViewModel ?: return@launch

        FileAttachmentRemoveUseCase(file, dbMetadata).run()

        if (!file.exceedsFilepickerSizeLimit()) {
            val fieldReport = field.reportField!!
            fieldReport.dirtyAt = System.currentTimeMillis()
            dbMetadata.putBlocking(fieldReport)
        }
        updateSyncField()
    }

    /**
     * Unlike onFileRemoved, the field is stamped dirty whatever the file size.
     */
    fun onFileUploadCancel(filePosition: Int, file: FileAttachment) = scope.launch(Dispatchers.IO) {
        val field = fieldViewModels.value[filePosition] as? FieldBackedFormFieldViewModel ?: return@launch

        FileAttachmentRemoveUseCase(file, dbMetadata).run()

        val fieldReport = field.reportField!!
        fieldReport.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(fieldReport)

        updateSyncField()
    }


    /**
     * position indexes allFieldViewModels. The location is attached only when useCurrentLocation
     * is true. The dirty stamp is saved on a copy of the row's field.
     */
    fun onImageAdded(filename: String, position: Int, useCurrentLocation: Boolean = false) = scope.launch(Dispatchers.IO) {
                    val field = allFieldViewModels.value[position] as? FieldBackedFormFieldViewModel ?: return@launch

                    val image = ImageAddUseCase(
                            dbMetadata,
                            filename = filename,
                            ownerType = ImageOwnerType.REPORT_FIELD,
                            ownerId = reportFieldNotBlocking(field, true)._id!!,
                            accountManager = syncManager.accountManager,
                            location = if (useCurrentLocation) this@FormViewModel.locationService.currentLocation.value else null,
                            isVisible = true
                    ).run()

                    if (!image.exceedsFilepickerSizeLimit()) {
                        dbMetadata.putBlocking(reportFieldNotBlocking(field, true).copy(
                                dirtyAt = System.currentTimeMillis()
                        ))
                    }

                    updateSyncField()
                    updateMaxSubGroup(field)
                }

    /**
     * If the row has no field yet, one is created and saved before the dirty copy is written.
     */
    fun onImageRemoved(fieldPosition: Int, image: Image) = scope.launch(Dispatchers.IO){
                val field = allFieldViewModels.value[fieldPosition] as? FieldBackedFormFieldViewModel ?: return@launch

                dbMetadata.removeBlocking(image)
                if (!image.exceedsFilepickerSizeLimit()) {
                    dbMetadata.putBlocking(reportFieldNotBlocking(field, true)
                            .copy(dirtyAt = System.currentTimeMillis()))

                }
                updateSyncField()
            }



    /**
     * Like onImageAdded, but the current location is always attached and ensureReport is launched
     * first.
     */
    fun onSignatureAdded(filename: String, name: String, position: Int) = scope.launch(Dispatchers.IO) {
            ensureReport()

            val field = allFieldViewModels.value[position] as? FieldBackedFormFieldViewModel ?: return@launch

            val signature = AddSignatureUseCase(
                    dbMetadata = dbMetadata,
                    filename = filename,
                    name = name,
                    ownerType = SignatureOwnerType.REPORT_FIELD,
                    ownerId = reportFieldNotBlocking(field, true)._id!!,
                    location = this@FormViewModel.locationService.currentLocation.value
            ).run()

            if (!signature.exceedsFilepickerSizeLimit()) {
                dbMetadata.putBlocking(reportFieldNotBlocking(field, true)
                        .copy(dirtyAt = System.currentTimeMillis()))

            }

            updateSyncField()
            updateMaxSubGroup(field)
        }


    /**
     * The field is stamped dirty only when the removed signature had an image linked.
     */
    fun onSignatureRemoved(fieldPosition: Int, signature: SignatureImage) = scope.launch(Dispatchers.IO) {
        val field = allFieldViewModels.value[fieldPosition] as? FieldBackedFormFieldViewModel ?: return@launch

        dbMetadata.removeBlocking(signature.signature)
        signature.image?.let {
            dbMetadata.putBlocking(reportFieldNotBlocking(field, true)
                    .copy(dirtyAt = System.currentTimeMillis()))
        }

        updateSyncField()
    }

    /**
     * Same flow as onSignatureAdded, for sketches.
     */
    fun onSketchAdded(filename: String, name: String, position: Int) = scope.launch(Dispatchers.IO) {
        ensureReport()

        val field = allFieldViewModels.value[position] as? FieldBackedFormFieldViewModel ?: return@launch

        val sketch = AddSketchUseCase(
                dbMetadata = dbMetadata,
                filename = filename,
                name = name,
                ownerType = SketchOwnerType.REPORT_FIELD,
                ownerId = reportFieldNotBlocking(field, true)._id!!,
                location = locationService.currentLocation?.value
        ).run()

        if (!sketch.exceedsFilepickerSizeLimit()) {
            dbMetadata.putBlocking(reportFieldNotBlocking(field, true)
                    .copy(dirtyAt = System.currentTimeMillis()))

        }

        updateSyncField()
        updateMaxSubGroup(field)
    }


    /**
     * Same as onSignatureRemoved, for sketches.
     */
    fun onSketchRemoved(fieldPosition: Int, sketchImage: SketchImage) = scope.launch(Dispatchers.IO) {
        val field = allFieldViewModels.value[fieldPosition] as? FieldBackedFormFieldViewModel ?: return@launch

        dbMetadata.removeBlocking(sketchImage.sketch)
        sketchImage.image?.let {
            dbMetadata.putBlocking(reportFieldNotBlocking(field, true)
                    .copy(dirtyAt = System.currentTimeMillis()))
        }
        updateSyncField()
    }



    /**
     * Stores the snapshot image under the row's field, shows it with the given address at once,
     * then always stamps the field dirty.
     */
    fun currentLocationValueSet(location: LatLng?, address: String?, filepath: String?, position: Int) = scope.launch(Dispatchers.IO) {
            val field = allFieldViewModels.value[position] as? FieldBackedFormFieldViewModel ?: return@launch

            val mapSnapshot = AddMapSnapshotUseCase(
                    dbMetadata = dbMetadata,
                    filepath = filepath,
                    ownerId = reportFieldNotBlocking(field, true)._id!!,
                    accountManager = syncManager.accountManager,
                    location = locationService.currentLocation?.value
            ).run()

            field.currentValue.value = MapSnapshot(address, mapSnapshot)

            dbMetadata.putBlocking(reportFieldNotBlocking(field, true)
                    .copy(dirtyAt = System.currentTimeMillis()))

            updateSyncField()
        }

    /**
     * Removes the shown snapshot image if there is one, then resets the row to a snapshot with
     * empty text and no image.
     */
    fun currentLocationRemoved(position: Int) = scope.launch(Dispatchers.IO) {
            val field = allFieldViewModels.value[position] as? FieldBackedFormFieldViewModel ?: return@launch

            val mapSnapshot = (field.currentValue.value as MapSnapshot?)?.image
            mapSnapshot?.let { dbMetadata.removeBlocking(it) }

            dbMetadata.putBlocking(reportFieldNotBlocking(field, true)
                    .copy(dirtyAt = System.currentTimeMillis()))

            field.currentValue.value = MapSnapshot("", null)
            updateSyncField()
        }


    /**
     * Requires a signed-in user. The subject and body use reportTitle, or the form name when it is
     * empty, and the body links to the shared report. The message goes out through intents.
     */
    fun sendEmail() {
        ensureReport()

        val user = syncManager.accountManager.user!!
        val emailer = user.emailUserName
        val title = if (TextUtils.isEmpty(reportTitle)) form.name else reportTitle
        val subject = title + " created by " + emailer
        val body = (title + ": " + shareManager.shareURL(report)
                + "\n\n"
                + "Come back to this link at anytime to see the most current updated data on this report.\n\n"
                + emailer)

        intents.onNext(emailIntentMessage(subject, body))
    }


    /**
     * Suspending form of reportFieldNotBlocking that runs it on Dispatchers.IO.
     */
    internal suspend fun reportField(from: FieldBackedFormFieldViewModel, dirtyIfCreating: Boolean) = withContext(Dispatchers.IO) {
        reportFieldNotBlocking(from, dirtyIfCreating)
    }

    /**
     * Returns the row's report field. If it has none yet, one is made for the report, field and
     * set, and stored on the row so later calls reuse it. It is stamped dirty and saved only when
     * dirtyIfCreating is true.
     */
    internal fun reportFieldNotBlocking(from: FieldBackedFormFieldViewModel, dirtyIfCreating: Boolean): ReportField {
        Log.d("FormViewModel", "return REPORT FIELD type: " + from.formField.type + " :" + from.reportField)
        // A field an earlier save left on the row unstored is stored once an attachment needs its local id.
        from.reportField?.let { if (dirtyIfCreating && it._id == null) dbMetadata.putBlocking(it.apply { dirtyAt = System.currentTimeMillis() }) }
        return from.reportField ?: run {
            // The new, unsaved field is built from the report's local and external ids, the form
            // field id and the row's set id.
            val newField = ReportField(
                    null,
                    null,
                    if (dirtyIfCreating) System.currentTimeMillis() else null,
                    report._id,
                    null,
                    report.id,
                    from.formField.id,
                    from.data.setId,
                    null,
                    null,
                    null,
                    null,
                    chosenAnswer = null)

            from.reportField = newField
            // A field made dirty is made for an attachment, which is stored under its local id.
            if (dirtyIfCreating) dbMetadata.putBlocking(newField)
            newField
        }
    }

    /**
     * Saves the row at a visible position when its value differs from the stored field. The value
     * is split by type into date, time, text, answers and map snapshot. Attachment types never
     * count as changed, because their own handlers save them. A changed field replaces the row's
     * field at once and is written off the main thread.
     */
    override fun persistValue(position: Int) {
        Log.d("FINAL_ENSURE_REPORT", "persistValue " + position)
        Log.d("FormViewModel", "persistValue: $position")
        ensureReport()

        // A position past the end of the visible list is ignored.
        if (fieldViewModels.value.size <= position) {
            Log.d("FormViewModel", position.toString() + " is bigger size")
            return
        }

        val item = fieldViewModels.value[position] as? FieldBackedFormFieldViewModel
        if (item != null) {
            // Takes the row's field, or a new unsaved one, so the comparison below always has a
            // field to compare with.
            var field = reportFieldNotBlocking(item,false)
            val currentValue = item.currentValue.value
            val setId = item.data.setId

            val currentOptionId = (currentValue as? FormFieldOption)?.id

            var date: String? = null
            var time: String? = null
            var text: String? = null
            var multiAnswers: List<ReportField2MultiAnswer>? = null
            var mapSnapshot = MapSnapshot(null, null)

            when (item.formField.type) {
                FormFieldType.DATE -> date = currentValue?.toString()
                // Shown as h:mm a and stored as HH:mm:ss, so 2:05 PM becomes 14:05:00.
                FormFieldType.TIME -> time = if (currentValue != null) to24Hour(currentValue.toString()) else null
                FormFieldType.ADDRESS -> {
                    mapSnapshot = if (currentValue != null) currentValue as MapSnapshot else MapSnapshot(null, null)
                    text = currentValue?.toString()
                }
                FormFieldType.MULTIPLE_OPTIONS -> multiAnswers = currentValue as List<ReportField2MultiAnswer>?
                FormFieldType.PHOTOS, FormFieldType.SIGNATURES, FormFieldType.SKETCHES, FormFieldType.FILE_ATTACHMENTS -> {
                }
                else -> text = currentValue?.toString()
            }

            if (item.formField.type == FormFieldType.REPORT_TITLE) {
                reportTitle = text
            }

            Log.d("FormViewModel", "position: $position  date: $date time: $time text: $text selectedOptions: null")
            Log.d("FormViewModel", "position: $position  field date: ${field.date} time: ${field.time} text: ${field.text} selectedOptions: ${field.options}")
            with(item.formField) {
                var changed: Boolean = false
                // For other types, a stored options list with entries counts as a change, since
                // the saved copy clears options. Answer lists match when they are equal or when
                // both are empty or null.
                when (type) {
                    // An empty new text against a null stored text counts as unchanged; a
                    // different snapshot image alone is enough for a change.
                    FormFieldType.ADDRESS -> changed = !(text == field.text || (field.text == null && text == "")) || mapSnapshot.image != field.mapSnapshot
                    FormFieldType.PHOTOS, FormFieldType.SIGNATURES, FormFieldType.SKETCHES, FormFieldType.FILE_ATTACHMENTS -> {
                    }
                    // The title is saved only when it is non-empty and differs from the default;
                    // it is not compared with the stored text.
                    FormFieldType.REPORT_TITLE -> changed = !(text == defaultTitle || (text == null || text!!.isEmpty()))
                    else -> changed = !(date == field.date && time == field.time
                            && (text == field.text || (field.text == null && text == ""))
                            && (field.options == null || field.options!!.nullableListSize() == 0)
                            && (multiAnswers == field.multiAnswers || multiAnswers.nullableListSize() == 0 && field.multiAnswers.nullableListSize() == 0)
                            && currentOptionId == field.chosenAnswer)
                }
                if (changed) {
                    // The copy carries the row's current set id and clears options.
                    val newField = field.copy(dirtyAt = System.currentTimeMillis(),
                            setId = setId,
                            text = text,
                            date = date,
                            time = time,
                            options = null,
                            mapSnapshot = mapSnapshot.image,
                            chosenAnswer = currentOptionId)
                    item.reportField = newField

                    updateMaxSubGroup(item)
                    field = newField
                    Log.d("FormViewModel", "put field4 " + item.formField.type + ": " + field)
                    // Kept out of scope's children, so onDeactivated cannot drop a save made while
                    // leaving the form.
                    scope.launch(Dispatchers.IO + NonCancellable) {
                        dbMetadata.putBlocking(item.reportField!!)
                        updateMultiOptions(field, multiAnswers)
                    }
                }
            }
        } else {
            Log.d("FormViewModel", "Is not FieldBackedFormFieldViewModel! " + fieldViewModels.value[position].toString())
        }
    }

    /**
     * Null counts as an empty list.
     */
    private fun <T> List<T>?.nullableListSize() : Int {
        return this?.size ?: 0
    }

    /**
     * Reconciles stored answers with the wanted list. Missing answers are created dirty, stored
     * ones whose deleted flag differs are updated, and stored ones no longer wanted are marked
     * deleted. It does nothing for a field that has neither id.
     */
    internal fun updateMultiOptions(field: ReportField, options: List<ReportField2MultiAnswer>?) {
        if (field._id == null && field.id == null) return

        // Copies the wanted answers; a null list means none are wanted.
        val currentOptions = MutableList(options?.size ?: 0) {options!![it]}

        val existingOptions = db.getListBlocking(ReportField2MultiAnswer::class.java, ReportField2MultiAnswerTable.reportFieldQuery(field._id, field.id))

        val dirtyOptions : MutableList<ReportField2MultiAnswer>  = mutableListOf()


        for (option in currentOptions) {
            val currentOption = existingOptions.find { it.multiAnswerId == option.multiAnswerId}
            if (currentOption == null) {
                val newOption = ReportField2MultiAnswer(option.multiAnswerId, field._id, field.id)
                newOption.dirtyAt = Date().time
                dirtyOptions.add(newOption)
            } else if (option.isDeleted != currentOption.isDeleted){
                currentOption.dirtyAt = Date().time
                currentOption.isDeleted = option.isDeleted
                dirtyOptions.add(currentOption)
            }
        }

        for (existingOption in existingOptions) {
            if (currentOptions.find { it.multiAnswerId == existingOption.multiAnswerId } == null) {
                existingOption.dirtyAt = Date().time
                existingOption.isDeleted = true
                dirtyOptions.add(existingOption)
            }
        }

        // Deleted answers that never got an external id are removed locally, and every other
        // changed answer is saved. Example: stored a with id 7 and b with no id, wanted a with the
        // same flag plus c. c is saved as new, b is deleted and a is left untouched.
        val toRemove = dirtyOptions.filter { it.isDeleted && it.id == null }
        val toUpdate = dirtyOptions.filter { it.isDeleted && it.id != null || !it.isDeleted }.toMutableList()

        toRemove.forEach{
            db.deleteBlocking(it)
        }
        if (!toUpdate.isEmpty()) {
            dbMetadata.putListBlocking(toUpdate)
        }
    }

    /**
     * The index is into allFieldViewModels, so hidden rows count; the result is -1 when every row
     * is valid.
     */
    fun findFirstNotValidFieldIndex() = run {
        var firstNotValidIndex = -1
        var index = 0
        for (fvm in allFieldViewModels.value) {
            if (!fvm.isValidCurrentValue()) {
                firstNotValidIndex = index
                break
            }
            index++
        }
        firstNotValidIndex
    }

    /**
     * Counts rows across the whole master list, hidden ones included, that are fillable and not
     * empty.
     */
    fun findCountOfFilledFields() = run {
        var countOfFilledFields = 0
        for (fvm in allFieldViewModels.value) {
            if (!fvm.isEmpty() && fvm.isFillable()) {
                countOfFilledFields++
            }
        }
        countOfFilledFields
    }

    override fun onActivated() {
        super.onActivated()
        // Location updates run only while the screen is active.
        locationService.start()
        syncManager.setActiveScreen(ActiveScreen.FORM)

    }

    override fun onDeactivated() {
        super.onDeactivated()
        locationService.stop()
        syncManager.clearActiveScreen()
        // Coroutines launched on scope are cancelled. Cancellation takes effect only at suspension
        // points, so a blocking database call already running finishes.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Stops and then starts location updates.
     */
    fun restartLocationService() {
        locationService.stop()
        locationService.start()
    }

    /**
     * Gives the start value per type. Attachment types start empty and are filled by the link
     * streams. TIME turns a stored HH:mm:ss value into h:mm a, so 14:05:00 shows as 2:05 PM.
     * REPORT_TITLE is never null.
     */
    private fun initialValue(reportField: ReportField?, type: FormFieldType) = when (type) {
        FormFieldType.MULTIPLE_OPTIONS -> reportField?.multiAnswers
        FormFieldType.PHOTOS -> listOf<Image>()
        FormFieldType.ADDRESS -> MapSnapshot(
                reportField?.text,
                reportField?.mapSnapshot
        )
        FormFieldType.DATE -> reportField?.date
        FormFieldType.TIME -> reportField?.time?.let { toAmPm(it) }
        FormFieldType.SIGNATURES -> listOf<Signature>()
        FormFieldType.SKETCHES -> listOf<Sketch>()
        FormFieldType.FILE_ATTACHMENTS -> listOf<FileAttachment>()
        FormFieldType.REPORT_TITLE -> reportField?.text ?: ""
        else -> reportField?.text
    }

    /**
     * Recomputes two flags from the rows. A temporary report becomes permanent once something is
     * filled, unless the only filled row is the title left at its default; it then gets dirtyAt
     * and the current location. visible is cleared when the report becomes sufficient and set when
     * it stops being so. The report is saved and synced only when a flag changed.
     */
    fun ensureReport() = scope.launch(Dispatchers.IO){
        Log.d("FormViewModel", "ensureReport temporary: " + report.temporary + " visible: " + report.visible)
        var temporary = report.temporary
        var red = report.visible

        if (report.temporary) {
            Log.d("FormViewModel", "is temporary")
            var countOfFilledFields = findCountOfFilledFields()
            if (countOfFilledFields > 0) {
                Log.d("FormViewModel", "user filled at least 1 element")
                if (countOfFilledFields == 1 && isReportTitleDefault()) {
                    Log.d("FormViewModel", "filled element is default report title")
                    //user only typed title or left it, looks like user never want fill report
                } else {
                    //now its safe to persist this report!
                    report.dirtyAt = System.currentTimeMillis()
                    val currentLocation = locationService.currentLocation.value
                    // The location fields are filled only when a fix exists.
                    if (currentLocation != null) {
                        report.lat = currentLocation.getLatitude()
                        report.lng = currentLocation.getLongitude()
                        report.locationRadius = currentLocation.getAccuracy().toDouble()
                        report.locationAge = currentLocation.age()
                    }
                    temporary = false
                }
            }
        }

        if (report.visible) {
            Log.d("FormViewModel", "report is notCompleted")
            if (isReportSufficient()) { //user filled all required fields before it was marked in red, lets cancel red
                Log.d("FormViewModel", "user filled all required fields, don't mark it in red")
                red = false // light it in green
            }
        } else {
            Log.d("FormViewModel", "report isn't notCompleted")
            if (!isReportSufficient()) {
                Log.d("FormViewModel", "user removed required field, mark it in red")
                red = true // light it in red
            }
        }

        if (report.temporary != temporary || report.visible != red) {
            Log.d("FormViewModel", "changes detected temporary: " + temporary + " red: " + red)
            report.temporary = temporary
            report.visible = red
            Log.d("FormViewModel", "update report " + report)
            dbMetadata.putBlocking(report)
            updateSyncField()
        }
    }

    /**
     * Saves the in-memory report without changing its flags.
     */
    private fun updateReport() {
        dbMetadata.putBlocking(report)
    }

    /**
     * The report is sufficient when no row fails validation and at least one row is filled.
     */
    private fun isReportSufficient()  = run {
        Log.d("DEBUG",
                "isReportSufficient() findFirstNotValidFieldIndex = " + findFirstNotValidFieldIndex()
                        + ", findCountOfFilledFields = " + findCountOfFilledFields()
        )
        findFirstNotValidFieldIndex() == -1 && findCountOfFilledFields() > 0
    }

    /**
     * Looks only at the first REPORT_TITLE row; without one, the title is not treated as default.
     */
    fun isReportTitleDefault() : Boolean {
        for (formFieldViewModel in getAllFieldViewModels().value) {
            if (formFieldViewModel.viewType == FormFieldViewModel.ViewType.REPORT_TITLE) {
                return (formFieldViewModel as FieldBackedFormFieldViewModel).currentValue.value == defaultTitle
            }
        }
        return false
    }

    /**
     * Parses with the US locale, so AM and PM markers must be in English; a value that does not
     * match h:mm a makes parse throw.
     */
    private fun to24Hour(timeValue: String): String {
        val inputFormat: DateFormat = SimpleDateFormat("h:mm a", Locale.US)
        val date = inputFormat.parse(timeValue)

        val outputFormat: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        return outputFormat.format(date)
    }

    /**
     * Inverse of to24Hour.
     */
    private fun toAmPm(timeValue: String): String {
        val inputFormat: DateFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        val date = inputFormat.parse(timeValue)

        val outputFormat: DateFormat = SimpleDateFormat("h:mm a", Locale.US)
        return outputFormat.format(date)
    }


    /**
     * Temporary reports are not sent to sync. Once markReportDeleted has run, the copy sent
     * carries the deletion time as dirtyAt and deleted set to true, whatever the in-memory report
     * holds.
     */
    internal fun updateSyncField() {
        if (!report.temporary) {
            syncHelper.updateRootObject(
                    report.copy(
                        dirtyAt = deletingTimeStamp ?: report.dirtyAt,
                        deleted = (deletingTimeStamp != null) || report.deleted == true
                    ))
        }
    }



    /**
     * On finish, sets the alert on the in-memory report and checks the stored copy. If that copy
     * has an external id and no dirtyAt, the in-memory report is stamped dirty and synced after
     * saving. Otherwise only isNew is cleared in memory, and nothing is saved.
     */
    fun setRequireReportAlert(onFinishedClicked: Boolean) {
        if (onFinishedClicked) {
            report.requiredAlert = true

            //query the report
            var report = queryReport(this.report._id, this.report.id)

            var updateSyncField = false
            if (report.id != null && report.dirtyAt == null) {
                this.report.dirtyAt = System.currentTimeMillis()
                updateSyncField = true
            }
            updateReport()
            if (updateSyncField) {
                updateSyncField()
            }

        } else {
            report.isNew = false
        }
    }

    // -2: temporary report without fields, 11: new report with changes,
    // 12: existing report with changes, -1: nothing changed
    val currentReportStatusBeforeEmailing: Int get() {
        val report_ = report.copy()

        // Reads the stored fields afresh rather than the rows, so only saved edits count.
        val fieldsAfterClick = db.getListBlocking(ReportField::class.java, ReportFieldTable.reportQuery(report_._id, report_.id))

        if (report_.temporary && fieldsAfterClick.isEmpty()) {
            return -2
        }
        val dirtyFields: List<ReportField> = fieldsAfterClick.filter { it.dirtyAt != null }
        return if (dirtyFields.isNotEmpty()) { if (report_.id == null) 11 else 12 } else -1
    }

    /**
     * Only writes log lines, on the IO dispatcher; no report data is changed.
     */
    fun finalEnsureReportTitle(invalidFieldIndex: Int, countOfFilledFields: Int) = scope.launch(Dispatchers.IO)  {
        Log.d("FINAL_ENSURE_REPORT",
                "finalEnsureReportTitle END DOUBLE  " + report.dirtyAt + " " + report.temporary
        )
        if (invalidFieldIndex == -1 && countOfFilledFields > 0) {
            Log.d("FINAL_ENSURE_REPORT", "EMAIL bundle sufficient")
            Log.d("FINAL_ENSURE_REPORT",
                    "END DOUBLE  " + report.dirtyAt + " " + report.temporary
            )
        }
    }

    // returns true when the report was removed locally instead of being marked as deleted
    fun markReportDeleted() : Boolean {
        // Set first, so any later updateSyncField sends the deletion.
        deletingTimeStamp = System.currentTimeMillis()
        return if (!report.temporary) {
            // The in-memory report is left as it is; the deletion reaches sync through
            // deletingTimeStamp in updateSyncField.
            db.putBlocking(report.copy(
                deleted = true,
                dirtyAt = deletingTimeStamp))

            false

        } else {
            // updateSyncField never sends temporary reports, so the row and its dirty fields are
            // deleted outright.
            db.deleteBlocking(report)
            // delete the report's dirty fields, if any
            val dirtyFields: List<ReportField> = db.getListBlocking(ReportField::class.java, ReportFieldTable.dirtyReportQuery(report._id, report.id))
            if (dirtyFields.isNotEmpty()) { db.deleteBlocking(dirtyFields) }

            true
        }
    }

    /**
     * Null until markReportDeleted runs.
     */
    private var deletingTimeStamp: Long? = null




    /**
     * Returns the first option that the row's value matches, a String by name or a FormFieldOption
     * by id. A null value or an empty option list gives null.
     */
    private fun getSelectedOptionOrNull(field: FieldBackedFormFieldViewModel) : FormFieldOption? {
        for (option in field.options) {
            val value = field.currentValue.value ?: return null
            if (isValueContainOption(value, option)) {
                return option
            }
        }
        return null
    }

    private fun isValueContainOption(value: Any, option: FormFieldOption) : Boolean {
        if(value is String) {
            if (option.name == value) return true
        } else if (value is FormFieldOption) {
            if (option.id == value.id) return true
        }
        return false
    }


    /**
     * Asserts that selectedFileId is set and reads the attachment row by it.
     */
    private fun getSelectedFile() : FileAttachment? = db.getBlocking(FileAttachment::class.java, FileAttachmentTable.idQuery(selectedFileId!!))

    companion object {
        // init reads these same key strings as literals.
        const val KEY_FORM_ID = "FormViewModel.formId"
        const val KEY_REPORT_ID = "FormViewModel.reportId"
        const val KEY_EXTERNAL_REPORT_ID = "FormViewModel.externalReportId"
        const val KEY_TAG = "FormViewModel"

        fun create(externalFormId: Long, reportId: Long, externalReportId: Long) : FormViewModel {
            return FormViewModel(JvmBundle()
                    .put(KEY_FORM_ID, externalFormId)
                    .put(KEY_REPORT_ID, reportId)
                    .put(KEY_EXTERNAL_REPORT_ID, externalReportId))
        }

        // Creates and stores a new report first, then opens it by local id. A missing external id
        // is passed as -1, which queryReport does not use because the local id is present.
        fun create(
                dbMetadata: DbMetadataHelper,
                accountManager: AccountManager,
                externalFormId: Long,
                externalProjectId: Long)
                : FormViewModel {
            val report = createReport(dbMetadata, accountManager, externalFormId, externalProjectId)

            return create(
                    externalFormId = externalFormId,
                    reportId = report._id!!,
                    externalReportId = report.id ?: -1)
        }

        // Builds the report with a timestamp from the clock plus the manager offset and a fresh
        // client key. It needs a signed-in user, and create asserts that the stored report has a
        // local id.
        private fun createReport(
                dbMetadata: DbMetadataHelper,
                accountManager: AccountManager,
                formId: Long,
                projectId: Long
        ) : Report {
            val user = accountManager.user
            val report = Report(
                    null,
                    null,
                    null,
                    ISO8601Date(System.currentTimeMillis() + dbMetadata.currentOffsetFromManager),
                    null,
                    formId,
                    projectId,
                    user?.id!!,
                    uniqueClientKey(),
                    true)

            dbMetadata.putBlocking(report)
            return report
        }
    }

}
