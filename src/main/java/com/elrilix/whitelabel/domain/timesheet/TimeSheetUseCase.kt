/*
 * Loads and posts time sheets through NetworkService, running requests on the RxJava io scheduler
 * and delivering results on the Android main thread to OnUseCaseResult callbacks. In the public
 * methods, a failure is logged and reported as null. Posting a sheet sends the sheet, derives each
 * card's status letter, stamps dirty cards with the returned sheet id and posts them through
 * postTimeCard. postTimeCard copies server ids and times into the card and sends its activities
 * and notes, while local counters hold back the sheet callback until every card reports.
 */
package com.elrilix.whitelabel.domain.timesheet

import android.util.Log
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.TimeSheet
import com.elrilix.whitelabel.network.NetworkService
import java.util.Date
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.lang.kotlin.onErrorReturnNull
import rx.schedulers.Schedulers

class TimeSheetUseCase(val service: NetworkService) : TimeSheetUseCaseWithResultCallback<TimeSheet> {

    override fun getTimeSheet(timeSheetId: Long, callback: OnUseCaseResult<TimeSheet>) {
        val request = service.getTimeSheet(timeSheetId)
        // A failure is reported by the doOnError handler; the null that onErrorReturnNull then
        // emits is skipped, so the callback runs once.
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onError {
                Log.d("TimeSheetUseCase", "onError: $it")
                callback.onFinished(null)
            }
            .onErrorReturnNull()
            .subscribe {
                if (it != null) callback.onFinished(it)
            }
    }

    override fun getTimeSheets(periodFrom: Date?, periodTo: Date?, callback: OnUseCaseResult<List<TimeSheet>>) {
        val request = service.getTimeSheets(periodFrom, periodTo)
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onError {
                Log.d("TimeSheetUseCase", "onError: $it")
                callback.onFinished(null)
            }
            .onErrorReturnNull()
            .subscribe {
                // Only the results list is passed on. A failure was already reported as null by
                // the error step; an empty response gives null.
                if (it != null) callback.onFinished(it.results)
            }
    }

    /**
     * The callback receives the caller's timeSheet object, not the response body, after its cards
     * have been updated in place; if the sheet post fails, no card is sent.
     */
    override fun postTimeSheet(timeSheet: TimeSheet, callback: OnUseCaseResult<TimeSheet>) {
        val request = service.postTimeSheet(timeSheet)
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onError {
                Log.d("TimeSheetUseCase", "onError: $it")
                callback.onFinished(null)
            }
            .onErrorReturnNull()
            .subscribe { body ->
                if (body == null) return@subscribe
                if (timeSheet?.timecardList != null) {
                    var postedCount = 0
                    timeSheet?.timecardList!!.forEach {
                        // Baseline in time taken from the card's date, or null when there is no
                        // date; cards that fall through to status n are reset to this value.
                        val inDate = it.date?.let { it1 -> ISO8601Date(it1) }

                        // Derive the punch status from which times are set
                        if (it?.inDate != null && (it?.inDate != inDate || it?.dirtyAt == null)) {
                            // For example, a card whose in time differs from its baseline and has
                            // no meal or out times gets i; a meal in alone gives m, meal in and
                            // out give b, and any out time gives o.
                            if (it?.inDate != null && it?.inDate != inDate && it?.mealIn == null && it?.mealOut == null  && it?.outDate == null) {
                                it.status = "i"
                            } else if (it?.inDate != null && it?.mealIn != null && it?.mealOut == null  && it?.outDate == null) {
                                it.status = "m"
                            } else if (it?.inDate != null && it?.mealIn != null && it?.mealOut != null && it?.outDate == null) {
                                it.status = "b"
                            } else if (it?.inDate != null && it?.outDate != null) {
                                it.status = "o"
                            }
                        } else {
                            // Reached when the in time is null, or when it equals the baseline on
                            // a dirty card; a null in time is filled from the date here, so a
                            // dirty dated card becomes eligible for posting below.
                            it.status = "n"
                            it.inDate = inDate
                        }

                        // Only cards with an in time and a dirtyAt mark are posted, and the sheet
                        // callback fires once every one of them has reported back.
                        val numDirtyTimeCards = timeSheet?.timecardList!!.filter { it?.inDate != null && it?.dirtyAt != null }.size
                        if (it?.inDate != null && it?.dirtyAt != null) {
                            // The new sheet's id comes from the server response.
                            it.timesheetId = body?.id
                            // Every completion, including a failed card post, advances the shared
                            // count; the sheet callback fires when the count reaches the dirty
                            // total.
                            postTimeCard(it) {
                                postedCount++
                                if (postedCount == numDirtyTimeCards) {
                                    callback.onFinished(timeSheet)
                                }
                            }
                        }
                    }
                    // Covers the case where no card qualified, so the callback still fires exactly
                    // once; it runs after the loop, so in times filled in above are counted.
                    if (timeSheet.timecardList!!.none { it?.inDate != null && it?.dirtyAt != null }) callback.onFinished(timeSheet)
                } else {
                    // A sheet without a card list is returned as is once the sheet post succeeds.
                    callback.onFinished(timeSheet)
                }
            }
    }

    /**
     * Posts one card, then its unlinked activities and its notes; onFinished receives the same
     * card object, with server values copied in on success.
     */
    private fun postTimeCard(timeCard: TimeCard, onFinished: (TimeCard) -> Unit) {
        val request = service.postTimeCard(timeCard)
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .onErrorReturnNull()
            .subscribe { response ->
                if (response == null) {
                    // A failed card post still signals completion, so the sheet-level count is not
                    // left short.
                    onFinished(timeCard)
                    return@subscribe
                }
                timeCard.id = response?.id
                // The server's times overwrite the local ones. If the post fails, the local
                // fields are left as they are.
                timeCard.inDate = response?.inTime
                timeCard.mealIn = response?.mealInTime
                timeCard.mealOut = response?.mealOutTime
                timeCard.outDate = response?.outTime

                if (!timeCard?.activities.isNullOrEmpty()) {
                    // Counted before the loop assigns ids, so it matches the activities posted
                    // below; for example, three activities with one already linked give 2, and
                    // onFinished fires after the second reply.
                    val pendingActivities = timeCard?.activities!!.filter { it?.timeCard == null }.size
                    var postedActivities = 0
                    if (pendingActivities == 0) onFinished(timeCard)
                    timeCard?.activities!!.forEach {
                        if (it?.timeCard == null) {
                            it.timeCard = response!!.id
                            // onFinished runs once per card, after every activity posted has
                            // reported back. Only activities without a time card id are posted.
                            ActivityUseCase(service).postActivity(it, object: OnUseCaseResult<Boolean>{
                                override fun onFinished(output: Boolean?) {
                                    postedActivities++
                                    if (postedActivities == pendingActivities) onFinished(timeCard)
                                }
                            })
                        }
                    }
                } else {
                    onFinished(timeCard)
                }

                // Notes are sent without waiting: every note is posted, unlinked ones first get
                // the new card id, and onFinished may already have run.
                if (timeCard.notes != null) {
                    timeCard?.notes!!.forEach {
                        if (it?.timecard == null) {
                            it.timecard = response!!.id
                        }
                        TimeCardNoteUseCase(service).postTimeCardNote(it, object: OnUseCaseResult<Boolean>{
                            override fun onFinished(output: Boolean?) {

                            }
                        })
                    }
                }

            }
    }
}
