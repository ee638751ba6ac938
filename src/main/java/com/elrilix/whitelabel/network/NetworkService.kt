/*
 * Wraps two Retrofit interfaces behind one facade that the app calls to sign in, pull paged data
 * during sync, and push local records back to the server. The constructor builds one OkHttp client
 * with timeouts and an interceptor chain, then two Retrofit services on top of it: one returning
 * RxJava Observables and one used by the suspend functions. Fetch methods turn an optional
 * last-sync Date into query values such as ISO 8601 strings, active-only flags and sort keys, and
 * getAllPages and getPage drive those fetches page by page. Most post methods create a record when
 * its id is null and update it otherwise, and they send only the ids of child items that already
 * have server ids, so children need to be uploaded first. Many calls need a signed-in user,
 * because appId, userId and clientId go into the requests.
 */
package com.elrilix.whitelabel.network

import android.content.Context
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.domain.timesheet.TimeSheetUsers
import com.elrilix.whitelabel.domain.timesheet.daily_reports.DailyReport
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew.Crew
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_categories.CrewCategory
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users.CrewUser
import com.elrilix.whitelabel.domain.timesheet.daily_reports.projects.DailyReportProject
import com.elrilix.whitelabel.domain.timesheet.time_and_material.TMTicket
import com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values.TMValue
import com.elrilix.whitelabel.model.Activity
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AppProject
import com.elrilix.whitelabel.model.Cabinet
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Employee
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Procedure
import com.elrilix.whitelabel.model.ProcessFlow
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.ResponseFileAttachment
import com.elrilix.whitelabel.model.ResponseImage
import com.elrilix.whitelabel.model.SafetyDataSheet
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.TMSettings
import com.elrilix.whitelabel.model.TMTerms
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.TimeCardNote
import com.elrilix.whitelabel.model.TimeCardSettings
import com.elrilix.whitelabel.model.TimeSheet
import com.elrilix.whitelabel.model.TokenResponse
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.FileUtil
import com.elrilix.whitelabel.util.OkHttpEnsureTrailingSlashInterceptor
import com.elrilix.whitelabel.viewmodel.PartyName
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.lang.kotlin.BehaviorSubject
import rx.schedulers.Schedulers

/**
 * Takes the base URL, extra interceptors that run after the built-in ones, the Gson used by both
 * converters, and the AccountManager that supplies the signed-in user and token.
 */
class NetworkService(
        val context: Context,
        baseURL: String,
        okHttpInterceptors: List<Interceptor>,
        val gson: Gson,
        val accountManager: AccountManager
) {
    /**
     * Parsed once, on first use, from a string resource. A non-numeric resource throws
     * NumberFormatException at that point, which surfaces in whichever request first reads appId.
     */
    val appId by lazy { context.getString(R.string.app_id).toLong() }
    /**
     * Sort keys sent as the sort query value. Most paged fetches order by update date, and only
     * getUsers orders by name.
     */
    private val dateUpdatedSort by lazy { "date_updated" }
    private val nameSort by lazy { "name" }
    /**
     * Ids of answers whose lastAnswerChanged was true while their root was still unsynchronized.
     * updateAnswerRootStatus adds an id here and removes it on the next synchronized update for
     * that id. The set lives only as long as this instance and is not persisted.
     */
    private val changedAnswers by lazy { mutableSetOf<Long>() }
    private val okHttpClient: OkHttpClient
    private val retrofitService: RetrofitService
    /**
     * Uses the same client, base URL and Gson converter as retrofitService, but is declared as
     * CoroutineRetrofitService and backs the suspend functions near the end of the class.
     */
    private val coroutineRetrofitService: CoroutineRetrofitService

    init {
        val authorizationInterceptor =
                AuthInterceptor(accountManager)

        val appName = context.resources.getString(R.string.app_name)

        val userAgentInterceptor =
                UserAgentInterceptor(appName)

        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // OkHttp runs application interceptors in the order they are added. The trailing-slash
        // rewrite, the AuthInterceptor and the user agent therefore run before any caller-supplied
        // interceptor sees the request. Timeouts are in seconds: 180 to connect, 120 to read and
        // 300 to write.
        okHttpClient = OkHttpClient.Builder()
                .apply {
                    connectTimeout(CONNECT_TIMEOUT_DURATION, TimeUnit.SECONDS)
                    readTimeout(READ_TIMEOUT_DURATION, TimeUnit.SECONDS)
                    writeTimeout(WRITE_TIMEOUT_DURATION, TimeUnit.SECONDS)
                    addInterceptor(OkHttpEnsureTrailingSlashInterceptor())
                    addInterceptor(authorizationInterceptor)
                    addInterceptor(userAgentInterceptor)
                    // Caller interceptors are added last, so they see the request after the three
                    // built-in interceptors have handled it.
                    for (interceptor in okHttpInterceptors) {
                        addInterceptor(interceptor)
                    }
                }
                .retryOnConnectionFailure(true)
                .build()

        // The call adapter subscribes each Rx call on Schedulers.io(), so callers don't need
        // subscribeOn for the network work itself.
        retrofitService = Retrofit.Builder()
                .baseUrl(baseURL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RetrofitService::class.java)

        coroutineRetrofitService = Retrofit.Builder()
                .baseUrl(baseURL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(CoroutineRetrofitService::class.java)
    }

    /**
     * Recomputed from the current account on every access, so it becomes null when no user or
     * client is present. Each clientId!! below then throws NullPointerException.
     */
    val clientId
        get() = accountManager.let {
            it.user?.client?.id
        }

    /**
     * Read fresh on every access, like clientId. Every userId!! below throws when no user is
     * signed in.
     */
    val userId
        get() = accountManager.let {
            it.user?.id
        }

    private fun addLoggingInterceptor(builder: OkHttpClient.Builder) {
        builder.addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        })
    }

    fun getToken(username: String, password: String): Observable<TokenResponse> =
            retrofitService.getToken(username, password)

    fun resetUsername(email: String): Observable<Unit> =
            retrofitService.forgotUsername(ForgotUsernameRequest(email))

    fun resetPassword(username: String): Observable<Unit> =
            retrofitService.forgotPassword(ForgotPasswordRequest(username))

    /**
     * Builds the header value as "Token <token>", preferring the explicit argument and falling
     * back to the token stored in accountManager. For example, getUser("abc") sends "Token abc"
     * even when a different token is stored.
     */
    fun getUser(token: String? = null): Observable<User> =
            retrofitService.getUser("${"Token"} ${token ?: accountManager.token}")

    fun getUsers(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<InternalUser>> =
            retrofitService.getUsers(page, pageSize, nameSort, false,
                    -180, iso8601(updatedSince))

    /**
     * With a last-sync date, the query carries its ISO 8601 form and the date-only value is null.
     * On a first sync (null date), it sends no timestamp and instead sends yesterday's date
     * formatted by dateOnly. Called on the 10th, for example, it passes the 9th.
     */
    fun getNews(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<SafetyTopic>> =
            retrofitService.getNews(page, pageSize, dateUpdatedSort, appId, false,
                    iso8601(updatedSince), if (updatedSince == null) dateOnly(yesterdayDate()) else null)

    /**
     * fetchActive limits a first sync to active projects, while later syncs send the timestamp and
     * no active filter. The same pattern appears in every fetch below that calls fetchActive.
     */
    fun getProjects(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<MinimalProject>> =
            retrofitService.getProjects(page, pageSize, dateUpdatedSort, fetchActive(updatedSince),
                    iso8601(updatedSince))

    fun getAppProjects(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<AppProject>> =
            retrofitService.getAppProjects(page, pageSize, appId, dateUpdatedSort, fetchActive(updatedSince),
                    iso8601(updatedSince))

    fun getProcedures(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Procedure>> =
            retrofitService.getProcedures(page, pageSize, appId, fetchActive(updatedSince), dateUpdatedSort,
                    iso8601(updatedSince))

    fun getSafetyDataSheets(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<SafetyDataSheet>> =
            retrofitService.getSafetyDataSheets(page, pageSize, appId, fetchActive(updatedSince), dateUpdatedSort,
                    iso8601(updatedSince))

    fun getObservations(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Observation>> =
            retrofitService.getObservations(appId, page, pageSize, dateUpdatedSort,
                    iso8601(updatedSince))

    /**
     * userId!! throws if no user is signed in. The same precondition holds for every fetch here
     * that passes userId or clientId.
     */
    fun getAnswers(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Answer>> =
            retrofitService.getAnswers(userId!!, page, pageSize, dateUpdatedSort,
                    iso8601(updatedSince))

    fun getAssignedAnswers(
            page: Int, pageSize: Int, updatedSince: Date?
    ): Observable<PagedList<Answer>> =
            retrofitService.getAssignedAnswers(appId, userId!!, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getForms(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Form>> =
            retrofitService.getForms(appId, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getReports(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Report>> =
            retrofitService.getReports(appId, userId!!, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getReportFields(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<ReportField>> =
            retrofitService.getReportFields(appId, userId!!, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getToolboxTopics(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<ToolboxTopic>> =
            retrofitService.getToolboxTopics(appId, null, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getToolboxTalks(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<ToolboxTalk>> =
            retrofitService.getToolboxTalks(appId, null, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getIssues(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Issue>> =
            retrofitService.getIssues(appId, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getCategories(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Category>> =
            retrofitService.getCategories(
                    page,
                    pageSize,
                    dateUpdatedSort,
                    appId,
                    iso8601(updatedSince)
            )

    /**
     * Takes no updatedSince, so every call fetches the full list. Both flag arguments are the
     * constant true.
     */
    fun getCustomCategories(page: Int, pageSize: Int): Observable<PagedList<Category>> =
            retrofitService.getCustomCategories(
                    page,
                    pageSize,
                    dateUpdatedSort,
                    appId,
                    GETBoolean(true),
                    GETBoolean(true)
            )

    fun getCabinets(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Cabinet>> =
            retrofitService.getCabinets(page, pageSize, appId, dateUpdatedSort, fetchActive(updatedSince),
                    iso8601(updatedSince))

    fun getCabinetFiles(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<CabinetFile>> =
            retrofitService.getCabinetFiles(page, pageSize, appId, dateUpdatedSort, fetchActive(updatedSince),
                    iso8601(updatedSince))

    fun getEmployees(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Employee>> =
            retrofitService.getEmployees(page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getLessons(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Lesson>> =
            retrofitService.getLessons(appId, userId!!, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    fun getPartyObserved(page: Int, pageSize: Int, updatedSince: Date?) =
            retrofitService.getPartyObserved(appId, page, pageSize, dateUpdatedSort, iso8601(updatedSince))

    /**
     * Sends a page size of 1, so each page number selects a single record.
     */
    fun getPartyObservedAnswer(page: Int) =
            retrofitService.getPartyObservedAnswer(appId, userId!!, page, 1)

    /**
     * When my is true, the updatedSince filter is dropped and the user's own questions are fetched
     * in full. Otherwise this works like the other incremental fetches.
     */
    fun getQuestions(page: Int, pageSize: Int, updatedSince: Date?, my: Boolean?): Observable<PagedList<Question>> =
            retrofitService.getQuestions(appId, page, pageSize, dateUpdatedSort,
                    iso8601(if (my == true) null else updatedSince), my)

    /**
     * The updatedSince filter is applied only when initial is true. With initial false, the date
     * is ignored and no filter is sent.
     */
    fun getClientAppQuestions(
            page: Int,
            pageSize: Int,
            updatedSince: Date?,
            initial: Boolean
    ): Observable<PagedList<ClientAppQuestion>> =
            retrofitService.getClientAppQuestions(
                    appId,
                    clientId!!,
                    page,
                    pageSize,
                    dateUpdatedSort,
                    if (initial) iso8601(updatedSince) else null
            )

    fun getGlobalQuestions(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<Question>> =
            retrofitService.getGlobalQuestions(appId, page, pageSize, dateUpdatedSort,
                    iso8601(updatedSince), true)

    fun getProcessFlows(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<ProcessFlow>> =
            retrofitService.getProcessFlows(page, pageSize, appId, fetchActive(updatedSince),
                    dateUpdatedSort, iso8601(updatedSince))

    fun getTimeCards(page: Int, pageSize: Int, updatedSince: Date?): Observable<PagedList<TimeCard>> =
            retrofitService.getTimeCards(appId, true, page, pageSize, dateUpdatedSort, iso8601((updatedSince)))

    /**
     * The period goes out as a single comma-joined query value made of two iso8601Day strings, as
     * "from,to". The call asks only for page 1 with a page size of 1000, so this method does no
     * further paging.
     */
    fun getTimeSheets(periodFrom: Date?, periodTo: Date?): Observable<PagedList<TimeSheet>> =
        retrofitService.getTimeSheets(
            appId,
            true,
            "${iso8601Day(periodFrom)},${iso8601Day(periodTo)}",
            false,
            1,
            1000)

    fun getTimeSheet(id: Long): Observable<TimeSheet> =
        retrofitService.getTimeSheet(id, appId)

    /**
     * Uses the same comma-joined day range as getTimeSheets. The supervisor id selects whose
     * available users are returned.
     */
    fun getTimeSheetAvailableUsers(supervisorId: Long, periodFrom: Date?, periodTo: Date?):
            Observable<TimeSheetUsers> =
        retrofitService.getTimeSheetAvailableUsers(supervisorId, appId,
                "${iso8601Day(periodFrom)},${iso8601Day(periodTo)}", false)

    fun getTimeSheetAvailableSupervisors(userId: Long, periodFrom: Date?, periodTo: Date?):
            Observable<TimeSheetUsers> =
            retrofitService.getTimeSheetAvailableSupervisors(userId, appId,
                    "${iso8601Day(periodFrom)},${iso8601Day(periodTo)}", false)

    /**
     * Project ids are joined with joinToString's default ", " separator, so [3, 7] becomes "3, 7".
     * The request is sent with a page size of 500.
     */
    fun getCostCodesByProjectIds(page: Int, pageSize: Int, ids: List<Long>) =
        retrofitService.getCostCodesByProjectIds(page, 500,
                ids.joinToString(transform = { it.toString() }))

    /**
     * Each settings or terms list is requested as page 1 only.
     */
    fun getTimeCardsSetting(): Observable<PagedList<TimeCardSettings>> =
        retrofitService.getTimeCardsSetting(appId, 1)

    fun getTMSetting(): Observable<PagedList<TMSettings>> =
        retrofitService.getTMSetting(appId, 1)

    fun getTMTerms(): Observable<PagedList<TMTerms>> =
        retrofitService.getTMTerms(appId, 1)

    fun getTimeCardNoteList(page: Int, pageSize: Int): Observable<PagedList<TimeCardNote>> =
        retrofitService.getTimeCardNoteList(appId, page, pageSize, true)

    /**
     * If DateOnlyDate.format3 returns null, the date query falls back to an empty string. Only
     * page 1 is requested.
     */
    fun getDailyReportProjects(date: Date): Observable<PagedList<DailyReportProject>> =
        retrofitService.getDailyReportProjects(DateOnlyDate.format3(date.time) ?: "", 1)

    fun getDailyReportCrewUsers(date: Date, projectId: Long): Observable<PagedList<CrewUser>> =
        retrofitService.getDailyReportCrewUsers(DateOnlyDate.format3(date.time) ?: "",
                projectId, 1)

    fun getCrewCategory(): Observable<PagedList<CrewCategory>> =
        retrofitService.getCrewCategory(1)

    /**
     * Mutates the passed lesson: active is set from isDeleted before the request is built, so a
     * locally deleted lesson is sent as inactive. A null metadata becomes an empty map, and a
     * non-null server id selects update over create.
     */
    fun postLesson(lesson: Lesson, images: List<Image>): Observable<Lesson> {
        lesson.active = !lesson.isDeleted
        val metadata = lesson.metadata ?: mutableMapOf()
        val lessonRequest = POSTLesson(appId, lesson, images, metadata)
        return if (lesson.id != null) {
            retrofitService.updateLesson(lesson.id!!, lessonRequest)
        }
        else {
            retrofitService.createLesson(lessonRequest)
        }
    }

    /**
     * Only signatures that already have a server id are sent, so a signature that isn't uploaded
     * yet is left out without an error. A null title is sent as an empty string, and null
     * questions or categories as empty lists. clientId!! requires a signed-in client.
     */
    fun postObservation(observation: Observation, signatures: List<Signature>): Observable<Observation> {
        val observationRequest = POSTObservation(
                observation.project.id,
                clientId!!,
                appId,
                observation.clientObjectKey,
                observation.lat,
                observation.lng,
                observation.locationRadius,
                observation.locationAge,
                observation.questions ?: listOf(),
                signatures.filter { it.id != null }.map { it.id!! },
                observation.synchronised,
                observation.createdAt,
                observation.metadata,
                observation.title ?: "",
                observation.performedDate,
                    observation.categories ?: listOf())

        return if (observation.id != null) {
            retrofitService.updateObservation(observation.id!!, observationRequest)
        } else retrofitService.postObservation(observationRequest)
    }

    /**
     * Always creates, with no update branch. The author is the current userId, which must be
     * non-null.
     */
    fun createReport(report: Report) = retrofitService.createReport(POSTReport(
            report.externalProjectId,
            report.externalFormId,
            userId!!,
            appId,
            report.clientObjectKey,
            report.lat,
            report.lng,
            report.locationRadius,
            report.locationAge,
            report.synchronised,
            report.createdAt,
            report.metadata))
        

    /**
     * report.id!! throws for a report that was never created on the server.
     */
    fun deleteReport(report: Report) = retrofitService.deleteReport(report.id!!)

    fun postReportAlert(reportId: Long, created: Boolean) =
            retrofitService.postReportAlert(reportId, ReportAlert(created))

    /**
     * Only REPORT, OBSERVATION, TOOLBOX_TALK and LESSON roots reach the server. Every other type
     * returns an immediate PUTStatus(false) with no request. externalId!! requires the root to
     * already have a server id.
     */
    fun updateRootStatus(root: Synchronization) = when(root.type) {
        SynchronizationType.REPORT -> retrofitService.updateReportStatus(
                root.externalId!!, PUTStatus(root.dataSynchronizedWithServer))
        SynchronizationType.OBSERVATION -> retrofitService.updateObservationStatus(
                root.externalId!!, PUTStatus(root.dataSynchronizedWithServer))
        SynchronizationType.TOOLBOX_TALK -> retrofitService.updateToolboxTalkStatus(
                root.externalId!!, PUTStatus(root.dataSynchronizedWithServer))
        SynchronizationType.LESSON -> retrofitService.updateLessonStatus(
                root.externalId!!, PUTStatus(root.dataSynchronizedWithServer))
        else -> Observable.just(PUTStatus(false))
    }

    /**
     * Sends an answer root's sync state together with whether the answer was submitted. While the
     * root is unsynchronized, wasSubmitted stays null, and an answer whose lastAnswerChanged is
     * true has its id remembered. On the first synchronized update for that id, the flag is forced
     * to true and the id is forgotten. Example: answer 42 changes while unsynced and is stored; a
     * later synced call with answerWasSubmitted false still sends true and removes 42, and a call
     * after that sends false.
     */
    fun updateAnswerRootStatus(root: Synchronization, answer: Answer?, answerWasSubmitted: Boolean): Observable<PUTStatus> {
        return when (root.type) {
            SynchronizationType.ANSWER -> {
                // A missing externalId becomes -1. That value then serves as both the
                // changedAnswers key and the id in the request path.
                val id = root.externalId ?: -1L
                var wasSubmitted : Boolean? = null

                if (root.dataSynchronizedWithServer) {
                    wasSubmitted = answerWasSubmitted
                    if (changedAnswers.contains(id)) {
                        changedAnswers.remove(id)
                        wasSubmitted = true
                    }
                } else {
                    if (answer?.lastAnswerChanged == true) {
                        changedAnswers.add(id)
                    }
                }

                retrofitService.updateAnswerStatus(id,
                        PUTAnswerStatus(root.dataSynchronizedWithServer, wasSubmitted))
            }
            else -> {
                // Roots of any other type get a local PUTStatus(false) without a request.
                Observable.just(PUTStatus(false))
            }
        }
    }

    /**
     * Builds one request from observation ids, party names, the allowPartiesNA flag and an
     * optional title, and adds appId.
     */
    fun createBatchReport(
            observations: List<Long>,
            parties: List<PartyName>,
            allowPartiesNA: Boolean,
            title: String?
    ) = retrofitService.createBatchReport(
            POSTBatchReport(observations, parties, allowPartiesNA, appId, title))

    /**
     * Each child list is reduced to the ids of items already on the server, and items without ids
     * are dropped without an error, so they need to be posted first. The literal false fills a
     * fixed field of POSTAnswer, and a non-null answer id selects update over create.
     */
    fun postAnswer(
            answer: Answer,
            images: List<Image>,
            notes: List<Note>,
            actions: List<CorrectiveAction>,
            partyObservedAnswers: List<PartyObservedAnswer>
    ): Observable<Answer> {
        val answerRequest = POSTAnswer(
                answer.id,
                answer.answer,
                answer.severity,
                answer.externalQuestionId,
                answer.setId,
                answer.externalObservationId,
                partyObservedAnswers.filter { it.id != null }.map { it.id!! },
                answer.reference,
                answer.assignedTo,
                answer.internalAssignes,
                answer.clientObjectKey,
                answer.lat,
                answer.lng,
                answer.locationRadius,
                answer.locationAge,
                actions.filter { it.id != null }.map { it.id!! },
                notes.filter { it.id != null }.map { it.id!! },
                images.filter { it.id != null }.map { it.id!! },
                answer.metadata,
                false,
                answer.categoryId)

        return if (answer.id != null) {
            retrofitService.updateAnswer(answer.id!!, answerRequest)
        }
        else {
            retrofitService.postAnswer(answerRequest)
        }
    }

    fun postReportField(
            field: ReportField,
            images: List<Image>,
            signatures: List<Signature>,
            sketches: List<Sketch>,
            mapSnapshots: List<Image>,
            fileAttachments: List<FileAttachment>
    ): Observable<ReportField> {
        // Each kind of child item is reduced to server ids, skipping items that haven't been
        // uploaded.
        val uploadedImages = images.filter { it.id != null }.map { it.id!! }
        val attachments = fileAttachments.filter { it.id != null }.map { it.id!! }
        val signedUploadedImages = signatures.filter { it.id != null }.map { it.id!! }
        val sketchesImages = sketches.filter { it.id != null }.map { it.id!! }
        // Only the first map snapshot is used, and an empty list sends null. A first snapshot that
        // has no id also yields null.
        val mapImages = if (mapSnapshots.isEmpty()) null else mapSnapshots[0].id

        // externalReportId!! requires the parent report to have been created on the server first.
        val fieldRequest = POSTReportField(
                field.externalReportId!!,
                field.externalFieldId,
                field.text,
                field.date,
                field.time,
                uploadedImages,
                attachments,
                signedUploadedImages,
                sketchesImages,
                field.setId,
                mapImages,
                field.metadata,
                field.chosenAnswer)

            val result = if (field.id != null) {
                retrofitService.updateReportField(field.id!!, fieldRequest)
            } else {
                retrofitService.postReportField(fieldRequest)
            }

        return result
    }

    /**
     * Note-like objects are sent unchanged: a non-null id updates the existing record, and a null
     * id creates one. The next few methods follow the same rule.
     */
    fun postNote(note: Note) = if (note.id != null)
        retrofitService.updateNote(note.id!!, note) else retrofitService.postNote(note)

    fun postToolboxNote(note: ToolboxNote) = if (note.id != null)
        retrofitService.updateToolboxNote(note.id!!, note) else
        retrofitService.postToolboxNote(note)

    fun postObservationNote(note: ObservationNote) = if (note.id != null)
        retrofitService.updateObservationNote(note.id!!, note) else
        retrofitService.postObservationNote(note)

    fun postObservationWildcard(wildcard: ObservationWildcard) = if (wildcard.id != null)
        retrofitService.updateObservationWildcard(wildcard.id!!, wildcard) else
        retrofitService.postObservationWildcard(wildcard)

    fun postCorrectiveAction(action: CorrectiveAction) = if (action.id != null)
        retrofitService.updateCorrectiveAction(action.id!!, action) else
        retrofitService.postCorrectiveAction(action)

    /**
     * Creates a party observed under the given name and ties it to the current user. userId!!
     * requires a signed-in user.
     */
    fun postPartyObserved(partyObservedAnswerName: String) =
            retrofitService.postPartyObserved(POSTPartyObservedAnswer(partyObservedAnswerName, userId!!))

    /**
     * partyObserved.id!! goes into both the path and the body, so the party must already exist on
     * the server. isDeleted is part of the body, so a deletion is sent as an update.
     */
    fun updatePartyObserved(partyObserved: PartyObserved) =
            retrofitService.updatePartyObserved(partyObserved.id!!,
                    PUTPartyObservedAnswerBody(partyObserved.id!!, partyObserved.name, userId!!, partyObserved.isDeleted))

    fun attachPartyObservedToAnswer(answerId: Long, partyObservedId: Long) =
            retrofitService.attachPartyObservedToAnswer(POSTAttachPartyObservedToAnswer(answerId, partyObservedId))

    /**
     * Copies the link's own id, its answer id, the linked party's id, the deletion flag and the
     * metadata into the PUT body. The path id comes from the separate parameter.
     */
    fun updatePartObservedAnswer(
            partyObservedAnswerId: Long,
            partyObservedAnswer: PartyObservedAnswer
    ) = retrofitService.updatePartyObservedAnswer(partyObservedAnswerId,
            with(partyObservedAnswer) {
                PUTPartyObservedToAnswerBody(id, externalAnswerId, partyObserved?.id, isDeleted, metadata)
            })

    /**
     * externalImageId!! requires the signature image to be uploaded before the signature itself. A
     * null name or company becomes an empty string.
     */
    fun postSignature(signature: Signature): Observable<Signature> {
        val signatureRequest = POSTSignature(signature.id, signature.name ?: "", signature.companyName ?: "",
                signature.externalImageId!!, signature.isDeleted, userId!!,
                signature.metadata)
        // The order matters here. A signature without an id is always created, even when it is
        // deleted. Only existing signatures can be deleted.
        return when {
            signature.id == null -> retrofitService.postSignature(signatureRequest)
            signature.shouldDelete -> retrofitService.deleteSignature(signature.id!!)
            else -> retrofitService.updateSignature(signature.id!!, signatureRequest)
        }
    }

    /**
     * Reuses POSTSignature for sketches, with a null company name. It follows the same create,
     * delete, update order as postSignature, so a sketch without an id is created even when it is
     * marked for deletion.
     */
    fun postSketch(sketch: Sketch): Observable<Sketch> {
        val sketchRequest = POSTSignature(sketch.id, sketch.name ?: "", null,
                sketch.externalImageId!!, sketch.isDeleted, userId!!,
                sketch.metadata)
        return when {
            sketch.id == null -> retrofitService.postSketch(sketchRequest)
            sketch.shouldDelete -> retrofitService.deleteSketch(sketch.id!!)
            else -> retrofitService.updateSketch(sketch.id!!, sketchRequest)
        }
    }


    /**
     * The image, note and signature lists are reduced to server ids before the request is built.
     * The client id is read directly from accountManager and throws if no user or client is
     * present. Null metadata becomes an empty map.
     */
    fun postToolboxTalk(
            talk: ToolboxTalk,
            images: List<Image>,
            notes: List<ToolboxNote>,
            signatures: List<Signature>
    ): Observable<ToolboxTalk> {
        val imageIds = images.filter { it.id != null }.map { it.id!! }
        val noteIds = notes.filter { it.id != null }.map { it.id!! }
        val signatureIds = signatures.filter { it.id != null }.map { it.id!! }

        val talkRequest = POSTToolboxTalk(
                appId,
                talk,
                imageIds,
                noteIds,
                signatureIds,
                accountManager.user?.client?.id!!,
                talk.metadata ?: mutableMapOf())

        return if (talk.id != null) {
            retrofitService.updateToolboxTalk(talk.id!!, talkRequest)
        } else {
            retrofitService.postToolboxTalk(talkRequest)
        }
    }

    fun postInAssignee2Answer(inAssignee: InAssignee2Answer) = if (inAssignee.id != null)
        retrofitService.updateInAssignee2Answer(inAssignee.id!!, inAssignee) else
        retrofitService.postInAssignee2Answer(inAssignee)

    /**
     * The assignee is wrapped in POSTExternalAssignee2Answer for both create and update, while the
     * internal variant above is sent as is.
     */
    fun postExAssignee2Answer(exAssignee: ExAssignee2Answer) = if (exAssignee.id != null)
        retrofitService.updateExAssignee2Answer(exAssignee.id!!, POSTExternalAssignee2Answer(exAssignee)) else
        retrofitService.postExAssignee2Answer(POSTExternalAssignee2Answer(exAssignee))

    fun postReportField2MultiAnswer(reportField2MultiAnswer: ReportField2MultiAnswer) =
            if (reportField2MultiAnswer.id != null)
                retrofitService.updateReportField2MultiAnswer(reportField2MultiAnswer.id!!, reportField2MultiAnswer)
            else retrofitService.postReportField2MultiAnswer(reportField2MultiAnswer)


    fun postExternalContact(externalUser: ExternalUser) = if (externalUser.id != null)
        retrofitService.updateExternalContact(externalUser.id!!, externalUser) else
        retrofitService.postExternalContact(externalUser)

    /**
     * Timestamps are formatted without a timezone offset, and the card's timezone is sent as its
     * own field. Status is reduced to its first element converted to a string. The user is
     * identified by employee_id and the supervisor by id. The with block evaluates to the chosen
     * Observable, so the function returns the update or the create call.
     */
    fun postTimeCard(timeCard: TimeCard) = with(timeCard) {
        val timeCardBody = TimeCardBody(
            timesheetId,
            appId,
            inLat,
            inLon,
            iso8601NullableWithoutTimezone(inDate),
            mealInLat,
            mealInLon,
            iso8601NullableWithoutTimezone(mealIn),
            mealOutLat,
            mealOutLon,
            iso8601NullableWithoutTimezone(mealOut),
            outLat,
            outLon,
            iso8601NullableWithoutTimezone(outDate),
            status?.get(0).toString(),
            user?.employee_id,
            supervisor?.id,
            timezone
        )

        if (timeCard.id != null) {
            retrofitService.updateTimeCard(timeCard.id!!, timeCardBody)
        } else {
            retrofitService.postTimeCard(timeCardBody)
        }
    }

    fun postTimeSheet(timeSheet: TimeSheet) = with(timeSheet) {
        val timeSheetBody = TimeSheetBody(
            id,
            payrollStart,
            payrollEnd,
            stage,
            supervisor?.id,
            user?.id,
            clientId!!,
            appId,
            signature)

        // A separate Gson with serializeNulls writes null fields, such as a missing id or
        // supervisor, as explicit JSON nulls. Because the body is a prebuilt RequestBody, the
        // converter factory configured in init is not involved.
        val gson = GsonBuilder().serializeNulls().create()
        val bodyContent = gson.toJson(timeSheetBody).toRequestBody(
                "application/json".toMediaType())

        // Inside with, id refers to timeSheet.id, which selects update or create.
        if (id != null) {
            retrofitService.updateTimeSheet(id!!, bodyContent)
        } else {
            retrofitService.postTimeSheet(bodyContent)
        }
    }

    fun postActivity(activity: Activity) = if (activity.id != null)
        retrofitService.updateActivity(activity.id!!, activity) else
        retrofitService.postActivity(activity)

    /**
     * Always creates: the body's id is null, and appId is added to the note's timecard, field and
     * text.
     */
    fun postTimeCardNote(timeCardNote: TimeCardNote) =
        retrofitService.postTimeCardNote(TimeCardNoteBody(null, timeCardNote.timecard,
                timeCardNote.field, timeCardNote.note, appId))

    /**
     * This method and the next three pass their objects straight to the API, with no split between
     * create and update.
     */
    fun postDailyReport(dailyReport: DailyReport) = retrofitService.postDailyReport(dailyReport)

    fun postCrew(crew: Crew) = retrofitService.postCrew(crew)

    fun postTMTicket(tmTicket: TMTicket) = retrofitService.postTMTicket(tmTicket)

    fun postTMValue(tmValue: TMValue) = retrofitService.postTMValue(tmValue)

    /**
     * Handles four cases by state. A new attachment with a "copy:" path is copied from an existing
     * server attachment. Any other new attachment has its local file uploaded as multipart. An
     * attachment that has an id is deleted when shouldDelete is set and updated otherwise.
     */
    fun uploadFileAttachment(fileAttachment: FileAttachment): Observable<ResponseFileAttachment> {

        return when {
            fileAttachment.id == null -> {

                // The text after the five-character "copy:" prefix must parse as a Long, so
                // "copy:123" copies attachment 123. Any other suffix makes toLongOrNull return
                // null, and !! throws.
                if (fileAttachment.path?.startsWith("copy:") == true) {
                    return retrofitService.copyFileAttachment(fileAttachment.path!!
                            .substring(5).toLongOrNull()!!)
                }

                // Builds an optional multipart field, skipped when the value is missing
                val doublePartGenerator = { name: String, value: Double? ->
                    value?.let { MultipartBody.Part.createFormData(name, it.toString()) }
                }

                // An extension is appended only when the name has none. A blank extension is first
                // filled from fileExtension and then appended to the name. This step and the MIME
                // rewrite below both change the passed attachment.
                if (fileAttachment.name != null &&
                        FileUtil.getFileExtensionFromName(fileAttachment.name).isBlank()) {
                    if (fileAttachment.extension.isNullOrBlank()) {
                        fileAttachment.extension = fileAttachment.fileExtension
                    }
                    fileAttachment.name += fileAttachment.extension
                }

                // Maps two MIME aliases to their standard forms. Any other value, including null,
                // is kept.
                fileAttachment.mimeType = when(fileAttachment.mimeType) {
                    "text/comma-separated-values" -> "text/csv"
                    "audio/x-wav" -> "audio/wav"
                    else -> fileAttachment.mimeType
                }

                val file = File(fileAttachment.path ?: "")
                // When the file is missing or exceeds the picker size limit, no request is made.
                // The attachment's current fields come back as an Observable, so callers get a
                // ResponseFileAttachment in every case.
                return if (file.exists() && !fileAttachment.exceedsFilepickerSizeLimit()) {
                    // The file part uses the attachment's name and its possibly rewritten MIME
                    // type. toMediaTypeOrNull yields null for a null or unparseable type.
                    retrofitService.uploadFileAttachment(
                            MultipartBody.Part.createFormData(
                                    "file",
                                    fileAttachment.name,
                                    RequestBody.create(
                                            fileAttachment.mimeType?.toMediaTypeOrNull(),
                                            file)),
                            doublePartGenerator("lat", fileAttachment.lat),
                            doublePartGenerator("lng", fileAttachment.lng),
                            doublePartGenerator("location_age", fileAttachment.locationAge),
                            doublePartGenerator("location_radius", fileAttachment.locationRadius)
                    )
                }
                else
                    Observable.just( ResponseFileAttachment(
                            fileAttachment.id,
                            fileAttachment.name,
                            fileAttachment.size,
                            fileAttachment.url,
                            fileAttachment.lng,
                            fileAttachment.lat,
                            fileAttachment.locationRadius,
                            fileAttachment.locationAge,
                            fileAttachment.isDeleted
                    ))
            }
            // Only attachments with a server id reach this branch, so a new attachment marked
            // shouldDelete still takes the upload path above.
            fileAttachment.shouldDelete -> retrofitService.deleteFileAttachment(fileAttachment.id!!)
            else -> retrofitService.updateFileAttachment(fileAttachment.id!!, fileAttachment)
        }

    }

    /**
     * Uses the same shape as uploadFileAttachment: new images are copied or uploaded, and existing
     * ones are deleted or updated. For a new image, filename!! must be set, and deletion depends
     * on isDeleted rather than shouldDelete.
     */
    fun uploadImage(image: Image): Observable<ResponseImage> {
        return when {
            image.id == null ->
            when {
                // "copy:55" copies server image 55. A non-numeric suffix throws through !!.
                image.filename!!.startsWith("copy:") ->
                    retrofitService.copyImage(image.filename!!
                            .substring(5).toLongOrNull()!!)

                else -> {

                    val doublePartGenerator = { name: String, value: Double? ->
                        value?.let { MultipartBody.Part.createFormData(name, it.toString()) }
                    }

                    // Formats the creation date with ISO8601Date.format and leaves the part out
                    // when the date is null.
                    val isoDateUtcGenerator = { name: String, date: Date? ->
                        date?.let { MultipartBody.Part.createFormData(name, ISO8601Date.format(it.time)!!) }
                    }

                    val file =
                            File(image.filename!!)

                    // A null visibility is sent as "false".
                    val isVisible =
                            image.isVisible ?: false

                    // Only an existing local file is uploaded. Otherwise, the image's current
                    // fields come back without a request.
                    return if (file.exists()) {
                        // The server always receives a random UUID .jpg file name and the
                        // image/jpeg type, whatever the local file is called. Longitude is sent
                        // under the field name lon, while uploadFileAttachment sends lng.
                        retrofitService.uploadImage(
                                MultipartBody.Part.createFormData(
                                        "image",
                                        "${UUID.randomUUID()}.jpg",
                                        RequestBody.create(
                                                "image/jpeg".toMediaTypeOrNull(),
                                                file)),
                                MultipartBody.Part.createFormData("is_visible", "$isVisible"),
                                doublePartGenerator("lat", image.lat),
                                doublePartGenerator("lon", image.lng),
                                doublePartGenerator("location_age", image.locationAge),
                                doublePartGenerator("location_radius", image.locationRadius),
                                isoDateUtcGenerator("date_created", image.createdDate))

                    } else
                        Observable.just(ResponseImage(
                                image.id,
                                image.url,
                                image.lat,
                                image.isVisible,
                                image.isDeleted,
                                image.lng,
                                image.locationRadius,
                                image.locationAge,
                                image.createdDate))
                }
            }
            // Existing images are deleted only when isDeleted is true. A null isDeleted counts as
            // false and leads to an update.
            image.isDeleted == true  -> retrofitService.deleteImage(image.id!!)
            else -> retrofitService.updateImage(image.id!!, image)
        }
    }

    fun getImage(imageId: Long) = retrofitService.getImage(imageId)

    fun checkForUpdate() = retrofitService.checkForUpdate()

    fun sendDeviceToken(deviceInfo: POSTGCMDevice) = retrofitService.sendDeviceToken(deviceInfo)

    fun removeDeviceToken(token: String) = retrofitService.removeDeviceToken(token)

    fun getAnswer(answerId: Long) = retrofitService.getAnswer(answerId)

    fun getObservation(observationId: Long) = retrofitService.getObservation(observationId)

    fun getDeepLinkData(link: String) = retrofitService.deepLink(link)

    /**
     * Runs getPage from page 1 and discards every page, emitting one item only after the last page
     * has completed. A failed request ends the stream with that error. Any per-page work has to
     * happen inside the observables that the factory returns.
     */
    fun <T> getAllPages(requestFactory: (Int) -> Observable<PagedList<T>>): Observable<Unit> =
            getPage(requestFactory, 1)
                    .collect({ null }, { _, _ -> })

    /**
     * Starts at initialPage, so 4 skips pages 1 to 3. getPage drives the loop: a BehaviorSubject
     * holds the next page number, first() reads it, and flatMap issues that request. doOnNext
     * stores page + 1 when the response has a next link and null when it doesn't. repeatWhen
     * resubscribes while the stored value is non-null. With three pages, it requests 1, 2 and 3,
     * stores null after page 3, and completes.
     */
    fun <T> getAllPages(
            initialPage: Int,
            requestFactory: (Int) -> Observable<PagedList<T>>
    ): Observable<Unit> =
            getPage(requestFactory, initialPage)
                    .collect({ null }, { _, _ -> })

    // Requests pages one after another while the subject still holds a page number
    fun <T> getPage(requestFactory: (Int) -> Observable<PagedList<T>>, page: Int): Observable<PagedList<T>> =
            BehaviorSubject<Int?>(page).let { subject ->
                subject.first()
                        .filter { it != null }
                        .flatMap { requestFactory(it!!) }
                        .doOnNext { subject.onNext(if (it.next != null) subject.value?.plus(1) else null) }
                        .repeatWhen { completed -> completed.map { subject.value }.takeWhile { it != null } }
            }

    /**
     * Falls back to formatting timestamp 0 when the date is null or formatting yields null, so the
     * result is never null.
     */
    fun dateOnly(date: Date?) =
            DateOnlyDate.format(date?.time) ?: DateOnlyDate.format(0)!!

    /**
     * A null date returns null. Retrofit leaves out query parameters whose value is null, so a
     * missing date means no updated-since filter.
     */
    fun iso8601(date: Date?) =
            date?.let { ISO8601Date.format(it.time)!! }

    /**
     * Wraps the date in ISO8601Date instead of formatting it to a string.
     */
    fun iso8601Nullable(date: Date?) =
            date?.let { ISO8601Date(it) }

    fun iso8601NullableWithoutTimezone(date: Date?) =
            date?.let { ISO8601Date.formatWithoutTimezone(it.time) }

    /**
     * Formats a date with ISO8601Date.formatDayInUTC. The time sheet methods join two of these
     * into their period strings.
     */
    fun iso8601Day(date: Date?) =
        date?.let { ISO8601Date.formatDayInUTC(it.time)!! }

    /**
     * Uses the device's default calendar and time zone, so the result is the current time of day,
     * one calendar day back.
     */
    fun yesterdayDate(): Date =
            Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, -1)
            }.time

    /**
     * Returns the active filter only for a first sync, when there is no last-sync date.
     * Incremental syncs send no active filter, so their query is not limited to active records.
     */
    fun fetchActive(updatedDate: Date?) = if (updatedDate == null) GETBoolean(true) else null

    /**
     * The suspend functions use coroutineRetrofitService and build the same query values as their
     * Observable counterparts.
     */
    suspend fun getAnswerAsync(answerId: Long) = coroutineRetrofitService.getAnswer(answerId)

    suspend fun getIssuesAsync(page: Int, pageSize: Int, updatedSince: Date?): PagedList<Issue> =
            coroutineRetrofitService.getIssues(appId, page, pageSize, dateUpdatedSort,
                    iso8601(updatedSince))

    suspend fun getObservationsAsync(page: Int, pageSize: Int, updatedSince: Date?): PagedList<Observation> =
            coroutineRetrofitService.getObservations(appId, page, pageSize, dateUpdatedSort,
                    iso8601(updatedSince))

    suspend fun getObservationAsync(observationId: Long) =
            coroutineRetrofitService.getObservation(observationId)

    suspend fun getQuestionAsync(questionId: Long) =
            coroutineRetrofitService.getQuestion(questionId)

    fun getServerTime(postServerTimeBody: POSTServerTimeBody) =
            retrofitService.getServerTime(postServerTimeBody)

    companion object {
        // Timeouts in seconds. The connect, read and write values are applied in init with
        // TimeUnit.SECONDS.
        const val CONNECT_TIMEOUT_DURATION = 180L
        const val READ_TIMEOUT_DURATION = 120L
        const val WRITE_SHORT_TIMEOUT_DURATION = 180L
        const val TIMEOUT_COEF = 1.1
        const val KEY_TAG = "NetworkService"
        const val WRITE_TIMEOUT_DURATION = 300L
    }
}
