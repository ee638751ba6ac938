/*
 * Turns local database records into counts of items from the last 7, 14, 30 and 60 days for an
 * analytics screen. The selected chart type decides which query runs. Each change in
 * selectedChartType switches to either all observations or unresolved issues. groupItems buckets
 * the rows, and each bucket becomes an AnalyticItemViewModel published through analyticsItems.
 * Dependencies are injected in init before the stream is wired, and the stream stops when the
 * instance is destroyed.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.IssueTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class AnalyticsViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject lateinit var context: Context
    @Inject lateinit var config: Config
    @Inject lateinit var db: StorIOSQLite

    override val title = "Analytics"

    /**
     * Holds one item per day interval for the current chart type; it stays empty until the first
     * query result arrives.
     */
    val analyticsItems = Variable(emptyList<AnalyticItemViewModel>())

    val selectedChartType = Variable(ChartType.OBSERVATIONS_PERFORMED)
    var chartTypes = ChartType.values()

    init {
        // Must run before anything below, since config and db are lateinit and would throw if read
        // first.
        DaggerService.appComponent.inject(this)
        titleVariable.value = config.analyticsDisplay

        // Each new chart type switches to a fresh database query; switchMap drops the earlier query
        // stream, so only the chosen type emits into analyticsItems.
        selectedChartType.asObservable()
                .takeUntil(instanceDestroyedSubject).switchMap {
            when (it) {
                ChartType.OBSERVATIONS_PERFORMED -> setObservationsPerformed()
                ChartType.OPEN_ISSUES -> setOpenIssues()
            }
        }.bindTo(analyticsItems)
    }

    companion object {
        fun create(): AnalyticsViewModel {
            return AnalyticsViewModel(JvmBundle())
        }
    }

    enum class ChartType(val title: String) {
        OBSERVATIONS_PERFORMED(Config.OBSERVATION_DISPLAY),
        OPEN_ISSUES(Config.OPEN_ISSUES_DISPLAY);

        override fun toString(): String {
            return title
        }
    }

    fun setObservationsPerformed(): Observable<List<AnalyticItemViewModel>> {
        return db.getListAsObservable(Observation::class.java, ObservationTable.ALL_QUERY).map {
            // Each bucket's size becomes the item count, and its interval becomes days.
            groupItems(it) { it.observationDateGenerator() }.map {
                AnalyticItemViewModel(context = context, number = it.second.size, type = "", days = it.first, circlePercent = 1f)
            }
        }
    }

    fun setOpenIssues(): Observable<List<AnalyticItemViewModel>> {
        return db.getListAsObservable(Issue::class.java, IssueTable.UNRESOLVED_QUERY).map {
            groupItems(it) { it.issueDateGenerator() }.map {
                AnalyticItemViewModel(context = context, number = it.second.size, type = "", days = it.first, circlePercent = 1f)
            }
        }
    }

    /**
     * Buckets are cumulative: an item dated 10 days ago is older than the 7-day threshold but
     * newer than the others, so it lands in the 14, 30 and 60 lists. Anything older than 60 days
     * counts nowhere. The result always has four pairs, even for empty input, and each list is
     * then empty.
     */
    fun <T> groupItems(items: List<T>, dateGenerator: (T) -> Date) : List<Pair<Int, List<T>>> {
        // Buckets keyed by day interval; flattened into a list sorted by interval before returning.
        val intervalList: MutableMap<Int, MutableList<T>> = mutableMapOf(
                Pair(7, mutableListOf()),
                Pair(14, mutableListOf()),
                Pair(30, mutableListOf()),
                Pair(60, mutableListOf())
        )

        items.forEach { item ->
            val date = dateGenerator(item)
            intervalList.keys.forEach {
                // The threshold is recomputed from the current time for every item and interval;
                // for example, the 7-day threshold is now minus 604,800,000 ms.
                val dateThreshold = Date(System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(it.toLong(), TimeUnit.DAYS))
                // after is strict, so an item dated exactly on the threshold is left out, while
                // future dates pass every threshold.
                if (date.after(dateThreshold))
                    intervalList[it]!!.add(item)
            }
        }

        return intervalList.entries
                .map { Pair(it.key, it.value.toList()) }
                .sortedBy { it.first }
    }
}

/**
 * An observation counts on the day it was performed, or when it was created if no date was set.
 */
private fun Observation.observationDateGenerator(): Date = performedDate ?: createdAt

/**
 * An open issue counts from the day it was raised.
 */
private fun Issue.issueDateGenerator(): Date = createdAt
