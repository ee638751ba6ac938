/*
 * Declares the HTTP endpoints the app calls, grouped by feature, as a Retrofit interface whose
 * implementation Retrofit generates at runtime. Each method maps to one request. Its annotations
 * give the verb and a relative path, which resolves against the base URL of the Retrofit instance
 * that creates the service. Its @Path, @Query, @Body, @Field, @Part and @Header parameters fill in
 * the request. Every method returns an RxJava 1 Observable that emits the decoded response body to
 * the subscriber. Most list calls share one paging shape (page number, page size, order string and
 * an optional updated_since) and are answered with a PagedList of the model type.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.domain.timesheet.TimeSheetUsers
import com.elrilix.whitelabel.domain.timesheet.daily_reports.DailyReport
import com.elrilix.whitelabel.domain.timesheet.daily_reports.DailyReportId
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew.Crew
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew.CrewResponse
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_categories.CrewCategory
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users.CrewUser
import com.elrilix.whitelabel.domain.timesheet.daily_reports.projects.DailyReportProject
import com.elrilix.whitelabel.domain.timesheet.time_and_material.TMTicket
import com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values.TMValue
import com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values.TMValueId
import com.elrilix.whitelabel.model.Activity
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AppProject
import com.elrilix.whitelabel.model.BatchReportResponse
import com.elrilix.whitelabel.model.Cabinet
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.CostCode
import com.elrilix.whitelabel.model.DeviceRegistrationResponse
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
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.PostResponse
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
import com.elrilix.whitelabel.model.UpdateInformation
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.model.deep_link.ExternalFormDeepLink

import kotlin.Unit

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import rx.Observable

/**
 * Parameters bind to the request by their annotation strings, not their Kotlin names. Renaming a
 * parameter leaves the wire request unchanged, but editing an annotation string changes it.
 */
interface RetrofitService {

    // APPLICATION MODULE

    @POST("gcm_devices/")
    fun sendDeviceToken(@Body request: POSTGCMDevice): Observable<DeviceRegistrationResponse>

    /**
     * The token is substituted into the path and URL-encoded by Retrofit, so characters such as
     * '/' inside it do not split the path into extra segments.
     */
    @DELETE("gcm_devices/{token}/")
    fun removeDeviceToken(@Path("token") id: String): Observable<DELETEGCMDevice>

    /**
     * Unlike a plain GET, this server time request carries a POSTServerTimeBody. That body is
     * serialized by whatever converter the Retrofit instance has registered.
     */
    @POST("server_time/")
    fun getServerTime(@Body postServerTime: POSTServerTimeBody): Observable<POSTServerTimeResponse>

    /**
     * Sends a bare GET with no parameters and no body.
     */
    @GET("update/")
    fun checkForUpdate(): Observable<UpdateInformation>


    // USER AUTHORIZATION MODULE

    @FormUrlEncoded
    @POST("api-token-auth/")
    fun getToken(@Field("username") username: String,
                 @Field("password") password: String
    ): Observable<TokenResponse>

    /**
     * The Authorization header value is sent exactly as passed, so the caller must supply the
     * complete value, including any scheme prefix. The parameter is non-null, so the header is
     * always present on this call.
     */
    @GET("users/me/")
    fun getUser(
            @Header("Authorization") auth: String
    ): Observable<User>

    /**
     * Both account recovery calls emit Unit, so callers learn only whether the request succeeded,
     * not any response content.
     */
    @POST("users/forgot_username/")
    fun forgotUsername(@Body body: ForgotUsernameRequest): Observable<Unit>

    /**
     * Follows the same pattern as forgotUsername, posting a ForgotPasswordRequest body to the
     * reset_password path.
     */
    @POST("users/reset_password/")
    fun forgotPassword(@Body body: ForgotPasswordRequest): Observable<Unit>


    // USERS MODULE

    @GET("users/")
    fun getUsers(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("deleted") deleted: Boolean,
            @Query("tz_offset") timeZone: Int,
            @Query("updated_since") after: String?
    ): Observable<PagedList<InternalUser>>

    /**
     * Unlike getUsers, employees are fetched without the deleted and tz_offset filters. A null
     * updated_since is dropped from the query string, leaving only paging and order.
     */
    @GET("employees/")
    fun getEmployees(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Employee>>

    /**
     * Shares the categories/ path with getCategories. Here custom and is_active are non-null, so
     * both filters are always sent, as the string form of GETBoolean (its toString unless a string
     * converter is registered).
     */
    @GET("categories/")
    fun getCustomCategories(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("application") appId: Long,
            @Query("custom") custom: GETBoolean,
            @Query("is_active") is_active: GETBoolean
    ): Observable<PagedList<Category>>

    /**
     * Sends only page_size and no page number, so each call asks for a single page at that size.
     */
    @GET("crew_category/")
    fun getCrewCategory(
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<CrewCategory>>


    // AD MODULE

    @GET("categories/")
    fun getCategories(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("application") appId: Long,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Category>>

    /**
     * is_active is nullable here. Passing null omits the filter entirely, which is different from
     * passing a GETBoolean value. The application id goes out under the name "app", not
     * "application" as in the neighbouring calls.
     */
    @GET("app_projects/")
    fun getAppProjects(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("app") appId: Long,
            @Query("order") order: String,
            @Query("is_active") is_active: GETBoolean?,
            @Query("updated_since") after: String?
    ): Observable<PagedList<AppProject>>

    /**
     * Takes the same query set as getProcedures, getCabinets and getCabinetFiles. Retrofit writes
     * query values in parameter order, so the URL order differs slightly between these calls.
     */
    @GET("client_process_flows/")
    fun getProcessFlows(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("application") appId: Long,
            @Query("is_active") is_active: GETBoolean?,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<ProcessFlow>>

    /**
     * Parallel to getProcessFlows, but against the client_procedures path and returning
     * PagedList<Procedure>.
     */
    @GET("client_procedures/")
    fun getProcedures(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("application") appId: Long,
            @Query("is_active") is_active: GETBoolean?,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Procedure>>

    /**
     * Cabinets and cabinet files come from separate endpoints with identical filters, so syncing
     * both takes two independent paged request streams.
     */
    @GET("cabinets/")
    fun getCabinets(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("application") appId: Long,
            @Query("order") order: String,
            @Query("is_active") is_active: GETBoolean?,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Cabinet>>

    /**
     * Files are filtered by application only. No cabinet id is sent, so each page spans files
     * across the whole application.
     */
    @GET("cabinet_files/")
    fun getCabinetFiles(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("application") appId: Long,
            @Query("order") order: String,
            @Query("is_active") is_active: GETBoolean?,
            @Query("updated_since") after: String?
    ): Observable<PagedList<CabinetFile>>

    /**
     * The T&M settings and terms calls take only application and page_size, with no page number or
     * updated_since, so each call fetches from the start.
     */
    @GET("tm_settings/")
    fun getTMSetting(
            @Query("application") appId: Long,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<TMSettings>>

    /**
     * Mirrors getTMSetting against the tm_terms/ path.
     */
    @GET("tm_terms/")
    fun getTMTerms(
            @Query("application") appId: Long,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<TMTerms>>


    // COMMUNICATION MODULE

    @GET("answers/")
    fun getAnswers(
            @Query("user") userId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Answer>>

    /**
     * Uses the same answers/ path as getAnswers, but filters by application and internal_assignees
     * instead of user. The single user id therefore selects answers assigned to that user.
     */
    @GET("answers/")
    fun getAssignedAnswers(
            @Query("application") appId: Long,
            @Query("internal_assignees") userId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Answer>>

    /**
     * Fetches one answer, with its id placed in the path rather than in the query string.
     */
    @GET("answers/{id}/")
    fun getAnswer(
            @Path("id") id: Long
    ): Observable<Answer>

    /**
     * my is nullable: null leaves it out of the query, while false is sent explicitly. The same
     * rule applies to global in getGlobalQuestions.
     */
    @GET("questions/")
    fun getQuestions(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?,
            @Query("my") my: Boolean?
    ): Observable<PagedList<Question>>

    /**
     * Shares questions/ with getQuestions, swapping the my flag for global.
     */
    @GET("questions/")
    fun getGlobalQuestions(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?,
            @Query("global") global: Boolean?
    ): Observable<PagedList<Question>>

    /**
     * Requires both the application and the client ids. Both are non-null, so both always appear
     * in the query.
     */
    @GET("client_app_questions/")
    fun getClientAppQuestions(@Query("application") appId: Long,
                              @Query("client") clientId: Long,
                              @Query("page") page: Int,
                              @Query("page_size") pageSize: Int,
                              @Query("order") order: String,
                              @Query("updated_since") after: String?
    ): Observable<PagedList<ClientAppQuestion>>

    /**
     * Reads back a single uploaded image record by its id.
     */
    @GET("image_upload/{id}/")
    fun getImage(
            @Path("id") id: Long
    ): Observable<ResponseImage>

    @Multipart
    @POST("image_upload/")
    fun uploadImage(
            @Part image: MultipartBody.Part,
            @Part is_visible: MultipartBody.Part,
            @Part lat: MultipartBody.Part?,
            @Part lng: MultipartBody.Part?,
            @Part locationAge: MultipartBody.Part?,
            @Part locationRadius: MultipartBody.Part?,
            @Part createdDate: MultipartBody.Part?
    ): Observable<ResponseImage>

    /**
     * Updates the image record by sending the Image model as a serialized body; no file content is
     * included in this request.
     */
    @PUT("image_upload/{id}/")
    fun updateImage(
            @Path("id") id: Long,
            @Body image: Image
    ): Observable<ResponseImage>

    /**
     * The copy request has no body; only the source id in the path is sent.
     */
    @POST("image_upload/{id}/copy/")
    fun copyImage(
            @Path("id") id: Long
    ): Observable<ResponseImage>

    /**
     * Delete sends no body and emits whatever ResponseImage the server returns.
     */
    @DELETE("image_upload/{id}/")
    fun deleteImage(
            @Path("id") id: Long
    ): Observable<ResponseImage>

    /**
     * Signatures and sketches both use POSTSignature as the request type; only the path and the
     * response model differ.
     */
    @POST("signatures/")
    fun postSignature(
            @Body signature: POSTSignature
    ): Observable<Signature>

    /**
     * Replaces the signature by id via PUT, using the same body type as creation.
     */
    @PUT("signatures/{id}/")
    fun updateSignature(
            @Path("id") id: Long,
            @Body signature: POSTSignature
    ): Observable<Signature>

    /**
     * Delete by id, with no body.
     */
    @DELETE("signatures/{id}/")
    fun deleteSignature(
            @Path("id") id: Long
    ): Observable<Signature>

    /**
     * Sketches reuse POSTSignature as their request body, so any change to that class also changes
     * sketch requests.
     */
    @POST("sketches/")
    fun postSketch(
            @Body sketch: POSTSignature
    ): Observable<Sketch>

    /**
     * The parameter named signature carries the sketch body for this PUT.
     */
    @PUT("sketches/{id}/")
    fun updateSketch(
            @Path("id") id: Long,
            @Body signature: POSTSignature
    ): Observable<Sketch>

    /**
     * Delete by id, with no body.
     */
    @DELETE("sketches/{id}/")
    fun deleteSketch(
            @Path("id") id: Long
    ): Observable<Sketch>

    /**
     * Uses the same multipart scheme as uploadImage, but without is_visible or createdDate. The
     * four location parts are optional and are omitted when null.
     */
    @Multipart
    @POST("file_upload/")
    fun uploadFileAttachment(
            @Part file: MultipartBody.Part,
            @Part lat: MultipartBody.Part?,
            @Part lng: MultipartBody.Part?,
            @Part locationAge: MultipartBody.Part?,
            @Part locationRadius: MultipartBody.Part?
    ): Observable<ResponseFileAttachment>

    /**
     * This update, and the copy and delete calls after it, mirror the image endpoints but under
     * the file_upload/ path with ResponseFileAttachment responses.
     */
    @PUT("file_upload/{id}/")
    fun updateFileAttachment(
            @Path("id") id: Long,
            @Body file: FileAttachment
    ): Observable<ResponseFileAttachment>

    /**
     * The copy request has no body; only the source id in the path is sent.
     */
    @POST("file_upload/{id}/copy/")
    fun copyFileAttachment(
            @Path("id") id: Long
    ): Observable<ResponseFileAttachment>

    /**
     * Delete by id, with no body.
     */
    @DELETE("file_upload/{id}/")
    fun deleteFileAttachment(
            @Path("id") id: Long
    ): Observable<ResponseFileAttachment>

    /**
     * Answers are created from a POSTAnswer request, but the response is decoded into the full
     * Answer model.
     */
    @POST("answers/")
    fun postAnswer(
            @Body answer: POSTAnswer
    ): Observable<Answer>

    /**
     * Uses the same POSTAnswer body as creation, with the target id bound through the answerId
     * placeholder.
     */
    @PUT("answers/{answerId}/")
    fun updateAnswer(
            @Path("answerId") answerId: Long,
            @Body answer: POSTAnswer
    ): Observable<Answer>

    /**
     * Posts a PUTAnswerStatus body but emits a PUTStatus. This status call is a POST, whereas the
     * observation, report, toolbox talk and lesson synchronised calls use PUT.
     */
    @POST("answers/{answerId}/synchronised/")
    fun updateAnswerStatus(
            @Path("answerId") answerId: Long,
            @Body request: PUTAnswerStatus
    ): Observable<PUTStatus>

    /**
     * Corrective actions, answer notes, activities, internal assignee links and external contacts
     * all follow one pattern: create with POST and replace with PUT by id, using the same model as
     * both body and response.
     */
    @POST("corrective_actions/")
    fun postCorrectiveAction(
            @Body action: CorrectiveAction
    ): Observable<CorrectiveAction>

    /**
     * Replaces a corrective action by the id bound to actionId.
     */
    @PUT("corrective_actions/{actionId}/")
    fun updateCorrectiveAction(
            @Path("actionId") actionId: Long,
            @Body action: CorrectiveAction
    ): Observable<CorrectiveAction>

    /**
     * Answer notes are created under answer_notes/, not nested under an answer path.
     */
    @POST("answer_notes/")
    fun postNote(
            @Body note: Note
    ): Observable<Note>

    /**
     * Replaces a note by the id bound to noteId.
     */
    @PUT("answer_notes/{noteId}/")
    fun updateNote(
            @Path("noteId") noteId: Long,
            @Body note: Note
    ): Observable<Note>

    /**
     * Creates an activity record.
     */
    @POST("activity/")
    fun postActivity(
            @Body activity: Activity
    ): Observable<Activity>

    /**
     * Replaces an activity by id.
     */
    @PUT("activity/{id}/")
    fun updateActivity(
            @Path("id") id: Long,
            @Body activity: Activity
    ): Observable<Activity>

    /**
     * Creates a link between an answer and an internal assignee.
     */
    @POST("answers_internal_assignees/")
    fun postInAssignee2Answer(
            @Body inAssignee: InAssignee2Answer
    ): Observable<InAssignee2Answer>

    /**
     * Replaces an internal assignee link by the id bound to inAssigneeId.
     */
    @PUT("answers_internal_assignees/{inAssigneeId}/")
    fun updateInAssignee2Answer(
            @Path("inAssigneeId") inAssigneeId: Long,
            @Body inAssignee: InAssignee2Answer
    ): Observable<InAssignee2Answer>

    /**
     * Unlike internal links, external assignee links send a POSTExternalAssignee2Answer request
     * and are answered with an ExAssignee2Answer.
     */
    @POST("answers_external_assignees/")
    fun postExAssignee2Answer(
            @Body exAssignee: POSTExternalAssignee2Answer
    ): Observable<ExAssignee2Answer>

    /**
     * Uses the same request body type as creation.
     */
    @PUT("answers_external_assignees/{exAssigneeId}/")
    fun updateExAssignee2Answer(
            @Path("exAssigneeId") exAssigneeId: Long,
            @Body exAssignee: POSTExternalAssignee2Answer
    ): Observable<ExAssignee2Answer>

    /**
     * External contacts send and receive the ExternalUser model.
     */
    @POST("external_assignees/")
    fun postExternalContact(
            @Body externalUser: ExternalUser
    ): Observable<ExternalUser>

    /**
     * Replaces a contact by the id bound to externalUserId.
     */
    @PUT("external_assignees/{externalUserId}/")
    fun updateExternalContact(
            @Path("externalUserId") externalUserId: Long,
            @Body externalUser: ExternalUser
    ): Observable<ExternalUser>


    // DAILY REPORT

    @GET("timesheets/get_projects/{date}/")
    fun getDailyReportProjects(
            @Path("date") date: String,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<DailyReportProject>>

    /**
     * Both date and projectId are path segments, in that order. The date string is inserted as
     * given (URL-encoded), so its format must match what the server expects.
     */
    @GET("crews/get_users/{date}/{projectId}/")
    fun getDailyReportCrewUsers(
            @Path("date") date: String,
            @Path("projectId") projectId: Long,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<CrewUser>>

    /**
     * Unfiltered cost code listing; getCostCodesByProjectIds hits the same path with a projects
     * filter added.
     */
    @GET("cost_codes/")
    fun getCostCodes(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<CostCode>>

    /**
     * projectIds is a single String sent as one projects value, so the caller must combine several
     * ids into that one string before the call.
     */
    @GET("cost_codes/")
    fun getCostCodesByProjectIds(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("projects") projectIds: String
    ): Observable<PagedList<CostCode>>

    /**
     * Emits only a DailyReportId rather than a full report model.
     */
    @POST("daily_reports/")
    fun postDailyReport(
            @Body dailyReport: DailyReport
    ): Observable<DailyReportId>

    /**
     * Crews are posted on their own endpoint and answered with a CrewResponse.
     */
    @POST("crews/")
    fun postCrew(
            @Body crew: Crew
    ): Observable<CrewResponse>


    // TIMECARD

    @GET("timecards/")
    fun getTimeCards(
            @Query("application") appId: Long,
            @Query("my") my: Boolean?,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<TimeCard>>

    /**
     * No page number is sent; one page at page_size is requested.
     */
    @GET("timecards_settings/")
    fun getTimeCardsSetting(
            @Query("application") application: Long,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<TimeCardSettings>>

    /**
     * Creating and updating time cards share the TimeCardBody request and TimeCardResponse result
     * types.
     */
    @POST("timecards/")
    fun postTimeCard(
            @Body timeCard: TimeCardBody
    ): Observable<TimeCardResponse>

    /**
     * Uses PATCH rather than the PUT used by most updates here, with the same body type as
     * creation.
     */
    @PATCH("timecards/{id}/")
    fun updateTimeCard(
            @Path("id") id: Long,
            @Body timeCard: TimeCardBody
    ): Observable<TimeCardResponse>

    /**
     * pull_down is a required Boolean and is always sent. This list takes no order or
     * updated_since parameters.
     */
    @GET("timecards_notes/")
    fun getTimeCardNoteList(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("pull_down") pullDown: Boolean
    ): Observable<PagedList<TimeCardNote>>

    /**
     * The response is decoded as TimeCardNoteBody, the same type as the request.
     */
    @POST("timecards_notes/")
    fun postTimeCardNote(
            @Body timeCardNote: TimeCardNoteBody
    ): Observable<TimeCardNoteBody>


    // TIMESHEET

    @GET("timesheets/")
    fun getTimeSheets(
            @Query("application") appId: Long,
            @Query("my_and_managed") my: Boolean?,
            @Query("period") period: String,
            @Query("deleted") deleted: Boolean?,
            @Query("depth") depth: Int?,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<TimeSheet>>

    /**
     * supervisor_id, application and period are always sent, while deleted is omitted when null.
     * The result is a TimeSheetUsers object, not a paged list.
     */
    @GET("timesheets/get_available_users_ids/")
    fun getTimeSheetAvailableUsers(
            @Query("supervisor_id") supervisorId: Long,
            @Query("application") appId: Long,
            @Query("period") period: String,
            @Query("deleted") deleted: Boolean?
    ): Observable<TimeSheetUsers>

    /**
     * Mirrors the supervisor lookup, keyed by user_id instead.
     */
    @GET("timesheets/get_available_supervisors_ids/")
    fun getTimeSheetAvailableSupervisors(
            @Query("user_id") userId: Long,
            @Query("application") appId: Long,
            @Query("period") period: String,
            @Query("deleted") deleted: Boolean?
    ): Observable<TimeSheetUsers>

    /**
     * The timesheet id goes in the path, while the application still goes in the query string.
     */
    @GET("timesheets/{id}/")
    fun getTimeSheet(
            @Path("id") id: Long,
            @Query("application") appId: Long
    ): Observable<TimeSheet>

    /**
     * Takes a raw okhttp RequestBody, which Retrofit sends unchanged without its converter. The
     * caller must therefore build the payload and set its media type.
     */
    @POST("timesheets/")
    fun postTimeSheet(
            @Body timeSheet: RequestBody
    ): Observable<TimeSheetBody>

    /**
     * Uses the same raw RequestBody approach for updating a timesheet by id.
     */
    @PUT("timesheets/{id}/")
    fun updateTimeSheet(
            @Path("id") id: Long,
            @Body timeSheet: RequestBody
    ): Observable<TimeSheetBody>


    // TIME & MATERIAL

    @POST("tickets/")
    fun postTMTicket(
            @Body tmTicket: TMTicket
    ): Observable<TMTicket>

    /**
     * Posts one T&M value per call; the response carries only a TMValueId.
     */
    @POST("tm_hours/")
    fun postTMValue(
            @Body tmValue: TMValue
    ): Observable<TMValueId>


    // SAFETY MANAGEMENT SYSTEM

    @GET("observations_mobile/")
    fun getObservations(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Observation>>

    /**
     * Fetches a single observation by id.
     */
    @GET("observations_mobile/{id}/")
    fun getObservation(
            @Path("id") id: Long
    ): Observable<Observation>

    /**
     * The party observed list shares the answer_party_observed/ path with postPartyObserved and
     * updatePartyObserved.
     */
    @GET("answer_party_observed/")
    fun getPartyObserved(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<PartyObserved>>

    /**
     * Uses the same POSTObservation body as postObservation, with the id bound to observationId.
     */
    @PUT("observations_mobile/{observationId}/")
    fun updateObservation(
            @Path("observationId") observationId: Long,
            @Body request: POSTObservation
    ): Observable<Observation>

    /**
     * Observation notes have their own path and use the same model for request and response.
     */
    @POST("observation_notes/")
    fun postObservationNote(
            @Body note: ObservationNote
    ): Observable<ObservationNote>

    /**
     * Replaces an observation note by the id bound to noteId.
     */
    @PUT("observation_notes/{noteId}/")
    fun updateObservationNote(
            @Path("noteId") noteId: Long,
            @Body note: ObservationNote
    ): Observable<ObservationNote>

    /**
     * Wildcards, like notes, use one model as both body and response.
     */
    @POST("observation_wildcards/")
    fun postObservationWildcard(
            @Body observationWildcard: ObservationWildcard
    ): Observable<ObservationWildcard>

    /**
     * Replaces a wildcard by the id bound to wildcardId.
     */
    @PUT("observation_wildcards/{wildcardId}/")
    fun updateObservationWildcard(
            @Path("wildcardId") wildcardId: Long,
            @Body observationWildcard: ObservationWildcard
    ): Observable<ObservationWildcard>

    /**
     * Creates an observation. Its answers and synchronised status go through postAnswers and
     * updateObservationStatus, whose paths nest under an observation id.
     */
    @POST("observations_mobile/")
    fun postObservation(
            @Body request: POSTObservation
    ): Observable<Observation>

    /**
     * Emits Unit, so the caller learns only whether posting the AnswersRequest succeeded.
     */
    @POST("observations_mobile/{observationId}/answers/")
    fun postAnswers(
            @Path("observationId") observationId: Long,
            @Body request: AnswersRequest
    ): Observable<Unit>

    /**
     * Sends a PUTStatus and receives a PUTStatus back.
     */
    @PUT("observations_mobile/{observationId}/synchronised/")
    fun updateObservationStatus(
            @Path("observationId") observationId: Long,
            @Body request: PUTStatus
    ): Observable<PUTStatus>

    /**
     * Sends a POSTPartyObservedAnswer request but emits a PartyObserved.
     */
    @POST("answer_party_observed/")
    fun postPartyObserved(
            @Body request: POSTPartyObservedAnswer
    ): Observable<PartyObserved>

    /**
     * The update uses a separate PUTPartyObservedAnswerBody type rather than the creation body.
     */
    @PUT("answer_party_observed/{partyObservedId}/")
    fun updatePartyObserved(
            @Path("partyObservedId") partyObservedId: Long,
            @Body request: PUTPartyObservedAnswerBody
    ): Observable<PartyObserved>

    /* GET party observed assigned to a certain user */
    @GET("answer_party_observed_answer/")
    fun getPartyObservedAnswer(
            @Query("application") appId: Long,
            @Query("user") userId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int
    ): Observable<PagedList<PartyObservedAnswer>>

    /* POST party observed assigned to a certain answer */
    @POST("answer_party_observed_answer/")
    fun attachPartyObservedToAnswer(
            @Body request: POSTAttachPartyObservedToAnswer
    ): Observable<PartyObservedAnswer>

    /* PUT party observed assigned to a certain answer */
    @PUT("answer_party_observed_answer/{partyObservedAnswerId}/")
    fun updatePartyObservedAnswer(
            @Path("partyObservedAnswerId") id: Long,
            @Body request: PUTPartyObservedToAnswerBody
    ): Observable<PUTPartyObservedToAnswerResponseBody>

    /* SAFETY DATA SHEETS */
    @GET("data_sheets/")
    fun getSafetyDataSheets(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("application") appId: Long,
            @Query("is_active") is_active: GETBoolean?,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<SafetyDataSheet>>

    /* ISSUES */
    @GET("issues/")
    fun getIssues(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Issue>>


    // REPORT BUILDER

    @POST("reports/")
    fun createReport(
            @Body request: POSTReport
    ): Observable<PostResponse>

    /**
     * Batch reports post a POSTBatchReport and emit a BatchReportResponse, while the single
     * createReport call emits a PostResponse.
     */
    @POST("batch_reports/")
    fun createBatchReport(
            @Body request: POSTBatchReport
    ): Observable<BatchReportResponse>

    /**
     * PUTs a PUTStatus to the report's synchronised sub-path.
     */
    @PUT("reports/{reportId}/synchronised/")
    fun updateReportStatus(
            @Path("reportId") reportId: Long,
            @Body request: PUTStatus
    ): Observable<PUTStatus>

    /**
     * The fieldId placeholder is bound by its annotation to the parameter fieldTextId. The same
     * POSTReportField body serves both creation and update.
     */
    @PUT("report_fields/{fieldId}/")
    fun updateReportField(
            @Path("fieldId") fieldTextId: Long,
            @Body field: POSTReportField
    ): Observable<ReportField>

    /**
     * Creates a report field and emits the decoded ReportField.
     */
    @POST("report_fields/")
    fun postReportField(
            @Body field: POSTReportField
    ): Observable<ReportField>

    /**
     * Links between a report field and its options use ReportField2MultiAnswer as both request and
     * response.
     */
    @POST("report_fields_to_field_options/")
    fun postReportField2MultiAnswer(
            @Body fieldMultiAnswer: ReportField2MultiAnswer
    ): Observable<ReportField2MultiAnswer>

    /**
     * Replaces a link by the id bound to multiAnswerId.
     */
    @PUT("report_fields_to_field_options/{multiAnswerId}/")
    fun updateReportField2MultiAnswer(
            @Path("multiAnswerId") multiAnswerId: Long,
            @Body multiAnswer: ReportField2MultiAnswer
    ): Observable<ReportField2MultiAnswer>

    /**
     * user is non-null here, so report listing is always filtered by a user.
     */
    @GET("reports/")
    fun getReports(
            @Query("application") appId: Long,
            @Query("user") user: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Report>>

    /**
     * Emits Unit, so only success or failure reaches the caller.
     */
    @DELETE("reports/{reportId}/")
    fun deleteReport(
            @Path("reportId") reportId: Long
    ): Observable<Unit>

    /**
     * Takes the same filters as getReports: application, user, paging, order and optional
     * updated_since.
     */
    @GET("report_fields/")
    fun getReportFields(
            @Query("application") appId: Long,
            @Query("user") user: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<ReportField>>

    /**
     * Posts a ReportAlert body for the given report and emits Unit.
     */
    @POST("reports/{reportId}/send_alerts/")
    fun postReportAlert(
            @Path("reportId") reportId: Long,
            @Body request: ReportAlert
    ): Observable<Unit>

    /**
     * Lists forms by application with the shared paging parameters.
     */
    @GET("mobile_forms/")
    fun getForms(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Form>>


    // TOOLBOX TALK

    @GET("toolbox_talks/")
    fun getToolboxTalks(
            @Query("application") appId: Long,
            @Query("user") user: Long?,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<ToolboxTalk>>

    /**
     * Sends a POSTToolboxTalk and is answered with a ToolboxTalk.
     */
    @POST("toolbox_talks/")
    fun postToolboxTalk(
            @Body field: POSTToolboxTalk
    ): Observable<ToolboxTalk>

    /**
     * As in updateReportField, the fieldId placeholder is bound to a parameter named fieldTextId.
     */
    @PUT("toolbox_talks/{fieldId}/")
    fun updateToolboxTalk(
            @Path("fieldId") fieldTextId: Long,
            @Body field: POSTToolboxTalk
    ): Observable<ToolboxTalk>

    /**
     * PUTs a PUTStatus to the talk's synchronised sub-path.
     */
    @PUT("toolbox_talks/{talkId}/synchronised/")
    fun updateToolboxTalkStatus(
            @Path("talkId") talkId: Long,
            @Body request: PUTStatus
    ): Observable<PUTStatus>

    /**
     * Toolbox notes use one model as both body and response.
     */
    @POST("toolbox_notes/")
    fun postToolboxNote(
            @Body note: ToolboxNote
    ): Observable<ToolboxNote>

    /**
     * Replaces a toolbox note by the id bound to noteId.
     */
    @PUT("toolbox_notes/{noteId}/")
    fun updateToolboxNote(
            @Path("noteId") noteId: Long,
            @Body note: ToolboxNote
    ): Observable<ToolboxNote>

    /**
     * user is nullable here: null removes the user filter from the query, unlike getLessons, where
     * it is required.
     */
    @GET("toolbox_topics/")
    fun getToolboxTopics(
            @Query("application") appId: Long,
            @Query("user") user: Long?,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<ToolboxTopic>>


    // LESSON LEARNED

    @GET("lessons/")
    fun getLessons(
            @Query("application") appId: Long,
            @Query("user") user: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("updated_since") after: String?
    ): Observable<PagedList<Lesson>>

    /**
     * Lessons are created from a POSTLesson body and decoded as Lesson.
     */
    @POST("lessons/")
    fun createLesson(
            @Body lesson: POSTLesson
    ): Observable<Lesson>

    /**
     * Uses the same POSTLesson body type for replacement by id.
     */
    @PUT("lessons/{lessonId}/")
    fun updateLesson(
            @Path("lessonId") lessonId: Long,
            @Body lesson: POSTLesson
    ): Observable<Lesson>

    /**
     * PUTs a PUTStatus to the lesson's synchronised sub-path.
     */
    @PUT("lessons/{lessonId}/synchronised/")
    fun updateLessonStatus(
            @Path("lessonId") lessonId: Long,
            @Body request: PUTStatus
    ): Observable<PUTStatus>


    // SAFETY BRIEFCASE

    @GET
    fun deepLink(@Url url: String): Observable<ExternalFormDeepLink>


    // MY SAFETY BRIEFCASE

    @GET("projects/")
    fun getProjects(@Query("page") page: Int,
                    @Query("page_size") pageSize: Int,
                    @Query("order") order: String,
                    @Query("is_active") is_active: GETBoolean?,
                    @Query("updated_since") after: String?
    ): Observable<PagedList<MinimalProject>>

    /**
     * deleted is required and always sent. end_date__gte is nullable and omitted when null, so the
     * date filter applies only when a value is given.
     */
    @GET("news/")
    fun getNews(
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String,
            @Query("application") application: Long,
            @Query("deleted") deleted: Boolean,
            @Query("updated_since") after: String?,
            @Query("end_date__gte") endDate: String?
    ): Observable<PagedList<SafetyTopic>>
}
