package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Whether everything of a root object (report, observation, talk, lesson) has reached the server;
 * the server echoes it back.
 */
data class PUTStatus(
        @SerializedName("synchronised") val synchronised: Boolean
)
