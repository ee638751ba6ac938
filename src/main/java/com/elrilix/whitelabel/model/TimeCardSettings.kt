package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Holds the timecard setting values
 */
data class TimeCardSettings(
    @SerializedName("id") var id: Long? = null,
    @SerializedName("text") var text: String? = null,
    @SerializedName("meal_duration") var mealDuration: Int? = null,
    @SerializedName("prompts") var notePromptsList : List<String>? = null,
    @SerializedName("default_timezone") var defaultTimezone:String? = null
) {

}
