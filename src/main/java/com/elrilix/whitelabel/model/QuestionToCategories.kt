/*
 * Gson-mapped link from one question's remote id to the remote ids of its categories.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class QuestionToCategories(
    // question id
    @SerializedName("id")
    val remoteId: Long,
    @SerializedName("ct")
    val categoriesRemoteIds: List<Long>,

)
