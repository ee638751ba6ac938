package com.elrilix.whitelabel.syncmanager

import android.content.SharedPreferences
import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.BatchReportTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.SynchronizationTable
import com.elrilix.whitelabel.db.TimeCardTable
import com.elrilix.whitelabel.extensions.deleteBlocking
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.OfflineBatchReport
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.network.PUTStatus
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.elrilix.whitelabel.util.SubmittedAnswersUtil
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.Scheduler

/*
 * Posts pending local records (assignee answers, multi answers, synchronizations,
 * time cards and batch reports) to the server and marks them as posted.
 */
class PostDataManager(private val postingTracker: PostingTracker, val db: StorIOSQLite, private val service: NetworkService, private val sharedPrefs : SharedPreferences,
                           private val postScheduler: Scheduler, private val submittedAnswersUtil: SubmittedAnswersUtil) {

    internal fun postExAssignee2Answer(list: List<ExAssignee2Answer>) {
        // Only the list returned by the tracker is posted. Every entry added here must be removed
        // again by removePosting.
        val postingList = postingTracker.addPosting(list, ExAssignee2AnswerTable)

        val localAnswerId2answerId = mutableMapOf<Long?, Long?>()
        postingList.forEach { obj ->
            if (obj.answerId == null) {
                if (!localAnswerId2answerId.containsKey(obj.answerId)) {
                    // Throws if both answerId and localAnswerId are null.
                    val answer = getBlocking(db, Answer::class.java, AnswerTable.idQuery(obj.localAnswerId!!.toLong()))
                    if (answer != null) localAnswerId2answerId.put(obj.localAnswerId!!, answer.id)
                }
                // If the lookup found nothing, the map yields null and answerId stays null, so the
                // filter below skips this record.
                obj.answerId = localAnswerId2answerId[obj.localAnswerId]
            }
        }

        val localExternalUserId2externalUserId = mutableMapOf<Long?, Long?>()
        postingList.forEach { obj ->
            if (obj.userId == null) {
                if (!localExternalUserId2externalUserId.containsKey(obj.userId)) {
                    val eu = getBlocking(db, ExternalUser::class.java, ExternalUserTable.idQuery(obj.localUserId!!.toLong()))
                    if (eu != null) localExternalUserId2externalUserId.put(obj.localUserId!!, eu.id)
                }
                obj.userId = localExternalUserId2externalUserId[obj.localUserId]
            }
        }

        // Records still missing a server answer id or user id after the lookups are not posted in
        // this pass; only those with both reach the service.
        filterOrRemove(postingList, postingTracker.get(ExAssignee2AnswerTable), { it.answerId != null && it.userId != null }).forEach { eta ->
            subscribeIgnoringErrors(
                    service.postExAssignee2Answer(eta)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { update(eta, ExAssignee2Answer::class.java, it.id, null) }
                            .doOnTerminate { postingTracker.removePosting(eta, ExAssignee2AnswerTable) }
                            .flatMap { markObjectDirty(eta.localAnswerId!!, Answer::class.java, AnswerTable) }
            )
        }
    }

    internal fun postReportField2MultiAnswer(list: List<ReportField2MultiAnswer>) {
        log("postReportField2MultiAnswer initial list: " + list)
        val postingList = postingTracker.addPosting(list, ReportField2MultiAnswerTable)
        log("postReportField2MultiAnswer filtered list: " + postingList)

        val localReportFieldId2reportFieldId = mutableMapOf<Long?, Long?>()
        postingList.forEach { obj ->
            if (obj.reportFieldId == null) {
                // Results are cached per local id, so records that share a report field trigger
                // only one database read.
                if (!localReportFieldId2reportFieldId.containsKey(obj.localReportFieldId)) {
                    val bq = getBlocking(db, ReportField::class.java, ReportFieldTable.idQuery(obj.localReportFieldId!!.toLong()))
                    if (bq != null) localReportFieldId2reportFieldId.put(obj.localReportFieldId!!, bq.id)
                }
                // The id stays null when no ReportField matches the local id, which keeps this
                // record out of the post below.
                obj.reportFieldId = localReportFieldId2reportFieldId[obj.localReportFieldId]
            }
        }

        filterOrRemove(postingList, postingTracker.get(ReportField2MultiAnswerTable), { it.reportFieldId != null }).forEach { rfma ->
            subscribeIgnoringErrors(
                    service.postReportField2MultiAnswer(rfma)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { update(rfma, ReportField2MultiAnswer::class.java, it.id, null) }
                            .doOnTerminate { postingTracker.removePosting(rfma, ReportField2MultiAnswerTable) }
            )
        }
    }

    fun postSynchronizations(list: List<Synchronization>) {
        Log.d("PostManager", "postSynchronizations for list:" + list.size)
        val postingList = postingTracker.addPosting(list, SynchronizationTable)
        Log.d("PostManager", "postSynchronizations for filteredList:" + postingList.size)
        // Only synchronizations with a dirty timestamp are handled.
        filterOrRemove(postingList, postingTracker.get(SynchronizationTable), { it.dirtyAt != null }).forEach {
            Log.d("PostManager", "postSynchronizations is Answer:" + (it.type == SynchronizationType.ANSWER) +
                    " isSynched: " + it.isDataSynchronizedWithServer + " is Not new: " + (it.id != null))
            // This is a non-answer root that was never synchronized and has no server id, so there
            // is nothing to update remotely. Clearing dirtyAt stops it from being selected as
            // pending again.
            if (it.type != SynchronizationType.ANSWER && it.isDataSynchronizedWithServer == false && it.externalId == null) {
                it.dirtyAt = null
                putBlocking(db, it)
            } else {
                Log.d("PostManager", "postSynchronizations for root: " + it.type +
                        " _id: " + it.localId +  " id: " + it.externalId +
                        " isDataSynchronizedWithServer: " + it.isDataSynchronizedWithServer)
                updateRootStatus(it)
            }
        }
    }

    internal fun postTimeCards(list: List<TimeCard>) {
        val postingList = postingTracker.addPosting(list, TimeCardTable)
        postingList.forEach { tc ->
            subscribeIgnoringErrors(
                    service.postTimeCard(tc)
                            .subscribeOn(postScheduler)
                            .observeOn(postScheduler)
                            .flatMap { update(tc, TimeCard::class.java, it.id, it.updatedAt) }
                            .doOnTerminate { postingTracker.removePosting(tc, TimeCardTable) }
            )
        }
    }

    internal fun postBatchReports(list: List<OfflineBatchReport>) {
        val postingList = postingTracker.addPosting(list, BatchReportTable)
        postingList.forEach { br ->
            val batchReport = br.offlineBatchReport
            // The server request needs the embedded offline report, so only records that contain
            // one are sent.
            if(batchReport != null) {
                subscribeIgnoringErrors(
                        service.createBatchReport(batchReport.observations,batchReport.parties,batchReport.allowPartyNA,batchReport.title)
                                .subscribeOn(postScheduler)
                                .observeOn(postScheduler)
                                .doOnNext {
                                    // The local batch report is deleted only after the server has
                                    // emitted a result. On error it stays, so it can be retried.
                                    deleteBlocking(db, br)
                                }
                                .doOnTerminate { postingTracker.removePosting(br, BatchReportTable) }
                )
            } else {
                // Nothing to send: drop the local record.
                deleteBlocking(db, br)
                // A record with nothing to send is released immediately, because no request will
                // reach doOnTerminate.
                postingTracker.removePosting(br, BatchReportTable)
            }
        }
    }

    private fun updateRootStatus ( root: Synchronization) {
        var rootPut : Observable<PUTStatus>? = null
        if (root.type == SynchronizationType.ANSWER) {
            val answer = getAnswerById(root)
            // Falls back to -1 when no answer is found for this root.
            val id : Long = answer?._id ?: -1L

            // The returned flag decides whether the status update is sent as a single answer.
            val singleAnswer = submittedAnswersUtil.setHasAnswerLocalId(sharedPrefs, id)

            rootPut = service.updateAnswerRootStatus(root, answer, singleAnswer)
        } else {
            rootPut = service.updateRootStatus(root)
        }
        if (rootPut == null)
            return
        val createRequest : Observable<PUTStatus> = rootPut
        subscribeIgnoringErrors ( createRequest
                .subscribeOn (postScheduler)
                .observeOn (postScheduler)
                .flatMap {
                    Log.d("PostManager", "postSynchronizations response received put status:" + it)
                    // The local _id is passed as the id, so the record is stored against itself
                    // rather than a new server id.
                    update(root, Synchronization::class.java, root._id)
                }
                .doOnTerminate { postingTracker.removePosting(root, SynchronizationTable) },
                { log("updateRootStatus finished for root: " + root.type + " _id: " + root._id) }
        )
    }

    companion object
}
