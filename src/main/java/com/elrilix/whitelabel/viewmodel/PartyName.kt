package com.elrilix.whitelabel.viewmodel

import com.google.gson.annotations.SerializedName

/**
 * One party observed as sent in a batch report (POSTBatchReport.parties).
 */
data class PartyName(@SerializedName("party") val party: String)
