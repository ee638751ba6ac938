/*
 * Declares the Retrofit API that the app calls from coroutines. It fetches single questions,
 * answers and observations by id, and paged lists of observations and issues. Each function
 * suspends until the body has been parsed into its model type. The list calls take an application
 * id, a page number and a page size, plus optional order and updated_since values. Retrofit leaves
 * null query parameters out of the URL.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Question
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CoroutineRetrofitService {

    // -------- Questions --------

    @GET("questions/{id}/")
    suspend fun getQuestion(@Path("id") questionId: Long): Question


    // -------- Answers --------

    @GET("answers/{id}/")
    suspend fun getAnswer(@Path("id") answerId: Long): Answer


    // -------- Observations --------

    @GET("observations_mobile/")
    suspend fun getObservations(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String?,
            @Query("updated_since") updatedSince: String?
    ): PagedList<Observation>

    /**
     * Paths end in a slash, so id 7 requests observations_mobile/7/ relative to the base URL.
     */
    @GET("observations_mobile/{id}/")
    suspend fun getObservation(@Path("id") observationId: Long): Observation


    // -------- Issues --------

    @GET("issues/")
    suspend fun getIssues(
            @Query("application") appId: Long,
            @Query("page") page: Int,
            @Query("page_size") pageSize: Int,
            @Query("order") order: String?,
            @Query("updated_since") updatedSince: String?
    ): PagedList<Issue>

}
