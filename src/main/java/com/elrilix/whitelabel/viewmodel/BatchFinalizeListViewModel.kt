/*
 * Backs a screen that lists a fixed set of observations picked for batch reporting, lets the user
 * narrow them by title search and by party observed, and sends the ticked ones to the server as
 * one batch report. The constructor loads the observations with derived titles, the parties named
 * on their answers, and the ids of observations without a party. It then wires the party variables
 * so that any change re-runs the list filter and keeps the "all" toggle in step. createReport and
 * hasUnSynchronizedObservations reuse the party rule of additionalFilter, further limited to ids
 * in selectedSet. A report result is either shared through an email intent or, when emailing is
 * off and no response arrives, stored locally as an offline report.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.text.Html
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.emailIntentMessageSpanned
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.BatchReportResponse
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.OfflineBatchReport
import com.elrilix.whitelabel.model.OfflineBatchReportData
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class BatchFinalizeListViewModel(bundle : JvmBundle) : FilterableListViewModel<Pair<Observation, String>>(bundle) {
    override var title: String = "Batch Reporting" //Initially set to a default value, but it is overwritten in the constructor

    /**
     * Case-sensitive substring test on the derived title held in the pair's second value, so a
     * search for "site" does not match "Site - ...".
     */
    override val searchFilter = { listElement : Pair<Observation, String>, search : String ->
        listElement.second.contains(search)
    }

    /**
     * Passes everything when no party is chosen and N/A is off. Otherwise an observation passes if
     * its id is in selectedPartyToObservation, or if N/A is on and the id is in emptyPartySet. For
     * example, with no party chosen and N/A on, only ids in emptyPartySet remain.
     */
    override val additionalFilter = { listElement: Pair<Observation, String> ->
        (selectedPartyToObservation.value.isEmpty() && !partyNASelected.value ||
                !selectedPartyToObservation.value.isEmpty() && selectedPartyToObservation.value.contains(listElement.first.id) ||
                partyNASelected.value && listElement.first.id in emptyPartySet)
    }

    /**
     * Holds one entry per non-deleted party-observed answer, so the same name can appear several
     * times.
     */
    val parties = Variable<List<PartyNameId>> (emptyList())
    /**
     * Distinct party names from parties, sorted ignoring case.
     */
    val partiesUnfiltered = Variable<List<String>> (emptyList())
    /**
     * partiesUnfiltered narrowed by partySearch, ignoring case. The "all" toggle logic compares
     * selections against the size of this list, not the full one.
     */
    var partiesDataList = Variable<List<String>>(emptyList())
    var partiesHeaderList = Variable<List<String>>(emptyList())
    val selectedPartySet = Variable(setOf<String>())
    val selectedPartyToObservation = Variable(HashSet<Long>())
    val partySearch = Variable("")
    /**
     * A plain set rather than a Variable, so ticking rows triggers nothing. It is read only when a
     * report is built or sync state is checked.
     */
    val selectedSet = HashSet<Long>()
    /**
     * Is true from the start of createReport until the request settles.
     */
    val reportSending = Variable(false)
    val reportSent = Variable(false)
    val reportDone = Variable(false)
    val partyAllSelected = Variable(true)
    val partyNASelected = Variable(true)

    /**
     * Filled once by the constructor and not refreshed when answers change later.
     */
    private val emptyPartySet = HashSet<Long>()

    /**
     * Maps a category id to its name, so a category resolved once is not read from the database
     * again for later titles.
     */
    private val categoriesMap = mutableMapOf<Long, String>()

    var selectedObservations: List<Long>?

    @Inject lateinit var db : StorIOSQLite
    @Inject lateinit var syncHelper : SyncHelper
    @Inject lateinit var config : Config
    @Inject lateinit var syncManager : SyncManager
    @Inject lateinit var accountManager : AccountManager
    @Inject lateinit var shareManager : ShareManager
    @Inject lateinit var service : NetworkService
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var context : Context

    companion object {
        val KEY_SELECTED_OBSERVATIONS_LIST = "BatchFinalizeListViewModel.selectedList"

        fun create(selected : List<Long>) = BatchFinalizeListViewModel(JvmBundle()
                .putLongList(KEY_SELECTED_OBSERVATIONS_LIST, selected))
    }

    init {
        DaggerService.getAppComponent().inject(this)

        title = config.batchReportingFinalizeDisplay

        // The !! makes construction fail when the bundle lacks the list, which create always
        // supplies.
        selectedObservations = bundle.longList(KEY_SELECTED_OBSERVATIONS_LIST)!!

        // Emits again whenever the observation rows change. Each emission rebuilds every title,
        // and takeTitleFromAnswers may run blocking queries. Updates that arrive while one is
        // still being handled are dropped.
        db.getListAsObservable(Observation::class.java,
                ObservationTable.observationsBatchQueryInList(selectedObservations))
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .map { observations -> observations.map {  observation -> observation to getTitleForObservation(observation) } }
                .bindTo(unfilteredListData)

        // For each answer, runs a blocking query for its party-observed answers, so the cost grows
        // with the number of answers on every emission.
        db.getListAsObservable(Answer::class.java,
                AnswerTable.observationListQuery(selectedObservations!!))
                .filter { it != null }
                .map { it.flatMap { answer ->
                    db.getListBlocking(PartyObservedAnswer::class.java,
                            PartyObservedAnswerTable.answerExternalQuery(externalAnswerId = answer.id))
                            .filter { !it.isDeleted }
                            .map { PartyNameId(it.text, answer.externalObservationId!!, false) } } }
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .bindTo(parties)

        // Adds an id when a non-N/A answer has no party, or when no non-N/A answer exists.
        // Example: answers [NA, NA] leave the flag false, so the id is added. Answers [A with a
        // party, B without] add B's externalObservationId and stop.
        for (id in selectedObservations!!) {
            var partyObservedAnswerFound = false

            val answers = db.getListBlocking(Answer::class.java, AnswerTable.extObservationQuery(id))
                    .filterNotNull()

            for (answer in answers) {
                // N/A answers neither count as having a party nor mark the observation as empty.
                if (answer.answer == AnswerValue.NA) continue

                if (answer.partyObservedAnswerList.isNotEmpty()) {
                    partyObservedAnswerFound = true
                } else {
                    emptyPartySet.add(answer.externalObservationId!!)
                    partyObservedAnswerFound = true
                    // One answer without a party is enough, so the remaining answers are skipped.
                    break
                }
            }

            if (!partyObservedAnswerFound || answers.isEmpty()) {
                emptyPartySet.add(id)
            }
        }

        parties.asObservable().takeUntil(instanceDestroyedSubject)
            .subscribe { partiesUnfiltered.value = it.distinctBy { p -> p.name }.map { q -> q.name }.sortedWith(Comparator{ r,s -> r.compareTo(s, true)}) }

        // Keeps "all" in step. Deselecting a name while "all" and N/A are on clears it. Selecting
        // as many names as partiesDataList shows, with N/A on, sets it again.
        selectedPartySet.asObservable().takeUntil(instanceDestroyedSubject).subscribe {
            additionalFilterUpdated.onNext(null)

            if (partyAllSelected.value && partyNASelected.value && it.size < partiesDataList.value.size)
                partyAllSelected.value = false

            if (!partyAllSelected.value && partyNASelected.value && it.size == partiesDataList.value.size)
                partyAllSelected.value = true
        }

        // Turning N/A off always clears "all". Turning it on sets "all" only if every listed name
        // is already selected.
        partyNASelected.asObservable().takeUntil(instanceDestroyedSubject).subscribe {
            additionalFilterUpdated.onNext(null)

            if (!partyAllSelected.value && it && selectedPartySet.value.size == partiesDataList.value.size)
                partyAllSelected.value = true

            if (partyAllSelected.value && !it)
                partyAllSelected.value = false
        }

        // The fixed option rows shown above the party names.
        partiesHeaderList.value = listOf(context.getString(R.string.all), context.getString(R.string.party_observed_na))

        //Filter party names using search field
        Observable.combineLatest(partiesUnfiltered.asObservable(), partySearch.asObservable(), CombinePair<List<String>, String>())
            .asObservable()
            .takeUntil(instanceDestroyedSubject)
            .map { it.first.filter { name -> name.contains(partySearch.value, true) } }
            .bindTo(partiesDataList)
    }

    override fun onActivated() {
        super.onActivated()
        // Asks the sync manager for fresh observations each time the screen becomes active. New
        // rows then reach the list through the observation query above.
        syncManager.fetchObservations()
    }

    /**
     * A stored title wins. An empty or null title falls back to a name derived from the answers.
     */
    private fun getTitleForObservation(observation: Observation): String {
        var title = observation.title

        if (title.isNullOrEmpty()) {
            title =  takeTitleFromAnswers(observation)
        }

        return title
    }

    /**
     * At most two distinct categories are fetched, which is enough to tell "exactly one" from
     * "more than one".
     */
    private fun takeTitleFromAnswers(observation: Observation): String {
        val answers = db.getListBlocking(Answer::class.java,
                AnswerTable.observationQueryUniqueCategories(observation._id, observation.id, 2))

        // With one category the title is that category's name. With zero or several, the project
        // name is used instead.
        if (answers.size == 1) {
            //Only one category found in observation, so only select the title of that category
            val categoryId = answers[0].categoryId

            //Check if category id has been found before
            var categoryString = categoriesMap[categoryId]

            if (categoryString != null) {
                // The date is performedDate if set, else createdAt, giving titles such as
                // "Category - <date>".
                return categoryString + " - " + (observation.performedDate?:observation.createdAt).toSimpleString()
            } else {
                //Fetch category information from id found on answer
                var category = db.getBlocking(Category::class.java, CategoryTable.externalIdQuery(categoryId))

                if (category != null) {
                    categoriesMap[categoryId] = category.name
                    return category.name + " - " + (observation.performedDate?:observation.createdAt).toSimpleString()
                } else {
                    //If categoryId on answer is not found in (custom?) category table, check categoryIds from question
                    val question = db.getBlocking(Question::class.java,
                            QuestionTable.externalIdQuery(answers[0].externalQuestionId))

                    // Used when the answer's category id matches no stored category.
                    val customCategoryIds = question?.customCategoryIds
                    if (!customCategoryIds.isNullOrEmpty()) {

                        // If one of the category id's are found, use existing categoryString
                        val foundCategoryId = categoriesMap.keys.filter { it in customCategoryIds }.firstOrNull()
                        if (foundCategoryId != null) {
                            return categoriesMap[foundCategoryId] +  " - " + (observation.performedDate?:observation.createdAt).toSimpleString()
                        }

                        //Otherwise, fetch the first category by limiting the fetch of the title by 1
                        val fetchedCategory = db.getListBlocking(Category::class.java, CategoryTable.externalIdsQueryLimit(customCategoryIds, 1, null))
                        // Falls back to the project name when none of the question's custom
                        // categories exist.
                        if (fetchedCategory.isNullOrEmpty()) {
                            return observation.project.name + " - " + (observation.performedDate?:observation.createdAt).toSimpleString()
                        } else {
                            //Cache already found category
                            fetchedCategory[0].id?.let { categoriesMap[it] = fetchedCategory[0].name }

                            // The category is cached under its own id, which can differ from the
                            // answer's categoryId.
                            return fetchedCategory[0].name + " - " + (observation.performedDate?:observation.createdAt).toSimpleString()
                        }
                    }

                    return observation.project.name + " - " + (observation.performedDate?:observation.createdAt).toSimpleString()
                }
            }
        } else {
            // For example, answers in two categories give "<project name> - <date>".
            return observation.project.name + " - " + (observation.performedDate?:observation.createdAt).toSimpleString()
        }
    }

    /**
     * Uses the same selection rule as createReport, so it checks exactly the observations a report
     * would include.
     */
    fun hasUnSynchronizedObservations(): Boolean {
        //Check if any selected observation is still unsynchronized in the synchronization queue
        var observationList = emptyList<Observation>()
        // Skips an observation already collected, so duplicates in the list are counted once.
        for (listPair in unfilteredListData.value) {
            if ((selectedPartyToObservation.value.isEmpty() && !partyNASelected.value ||
                            !selectedPartyToObservation.value.isEmpty() && selectedPartyToObservation.value.contains(listPair.first.id) ||
                            partyNASelected.value && listPair.first.id in emptyPartySet) &&
                    selectedSet.contains(listPair.first.id) && !observationList.contains(listPair.first)) {
                observationList = observationList.plusElement(listPair.first)
            }
        }

        // Only observation nodes of the sync graph are considered.
        val graph = syncHelper.getRootGraph().filter { it.type == SynchronizationType.OBSERVATION }
        var unSynchronizedObservationsFound = false

        // An observation matches a node by local id or by external id, whichever is present.
        for (observation in observationList) {
            val synchronization = graph.firstOrNull {
                (observation._id != null && observation._id == it.localId) || (observation.id != null && observation.id == it.externalId) }

            // An observation without a matching node counts as synchronized. One unsynchronized
            // match is enough to return true.
            if (synchronization != null && !synchronization.dataSynchronizedWithServer) {
                unSynchronizedObservationsFound = true
            }
        }

        return unSynchronizedObservationsFound
    }

    /**
     * With emailing, a successful response opens an email intent. Without it, a failed request is
     * saved as an OfflineBatchReport, and reportDone is set whether or not the request succeeded.
     */
    fun createReport(title: String?, emailing: Boolean = true) {
        reportSending.value = true

        var observationList = emptyList<Long>()
        var partyList = emptyList<PartyName>()

        // Keeps ticked rows that pass the party filter, each id once. The !! assumes every listed
        // observation has a server id.
        for (listPair in unfilteredListData.value) {
            if ((selectedPartyToObservation.value.isEmpty() && !partyNASelected.value ||
                    !selectedPartyToObservation.value.isEmpty() && selectedPartyToObservation.value.contains(listPair.first.id) ||
                    partyNASelected.value && listPair.first.id in emptyPartySet) &&
                    selectedSet.contains(listPair.first.id) && !observationList.contains(listPair.first.id))
            {
                observationList = observationList.plusElement(listPair.first.id!!)
            }
        }

        // Party names come from the selected set, not from the observation filter.
        for (party in selectedPartySet.value) {
            partyList = partyList.plusElement(PartyName(party))
        }

        // The request runs on a new thread, and its results are handled on the main thread.
        service.createBatchReport(observationList, partyList, partyNASelected.value, title)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onError {
                    // Only the email flow resets its flags here. The error is then turned into a
                    // null item, so the offline flow still reaches the storing and reportDone
                    // steps below.
                    if (emailing) {
                        reportSent.value = false
                        reportSending.value = false
                    }
                }
                .onErrorReturnNull()
                .doOnNext {
                    // A null response in email mode does nothing further here, because the error
                    // handler above has already reset the flags.
                    if (emailing) {
                        if (it != null) {
                            sendAnswerEmail(it, title)
                        }
                    } else {
                        //Need to store report
                        if (it == null) {
                            // The request data is stored with the current time as given, so it can
                            // be sent again later.
                            db.putBlocking(OfflineBatchReport(null, null, System.currentTimeMillis(),
                                    OfflineBatchReportData(observationList, partyList, partyNASelected.value, title)))
                        }
                    }
                }
                // Only the email flow ends with the view; the offline flow runs on, so a failed
                // report is still stored.
                .let { if (emailing) it.takeUntil(viewDestroyedSubject) else it }
                .subscribe {
                    // Email mode marks the report sent only for a real response.
                    if (emailing) {
                        if (it != null) {
                            reportSent.value = true
                            reportSending.value = false
                        }
                    } else {
                        reportDone.value = true
                        reportSending.value = false
                    }
                }
    }

    /**
     * Builds the email subject and HTML body with a link to the shared report, then passes the
     * intent to the view through intents.
     */
    internal fun sendAnswerEmail(batchResponse: BatchReportResponse, title: String?) {
        val batchReportingSingle = config.batchReportingSingle

        val url = shareManager.shareURL(batchResponse)

        // Without a title, the subject is "Here is a " followed by the configured singular name.
        val subject = if (title != null) {
            title
        } else {
            "Here is a " + batchReportingSingle
        }

        //Create send object
        val htmlContent = if (title != null) {
            title + " is attached. Click <a href=\"" + url + "\">" + url + "</a> to view the report."
        } else {
            "A " + batchReportingSingle + " is attached. Click <a href=\"" + url + "\">" + url + "</a> to view the report."
        }

        // Html.fromHtml turns the anchor into a clickable span in the email body.
        intents.onNext(emailIntentMessageSpanned(subject, Html.fromHtml(htmlContent)))
    }
}
