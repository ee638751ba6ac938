/*
 * Lists the observation ids and party names for a report; allowPartyNA defaults to false.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.viewmodel.PartyName

data class OfflineBatchReportData(
    val observations: List<Long>,
    val parties: List<PartyName>,
    val allowPartyNA: Boolean = false,
    val title: String?
)
