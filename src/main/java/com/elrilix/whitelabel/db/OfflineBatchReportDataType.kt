/*
 * Gson type token for parsing REPORT JSON into OfflineBatchReportData.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.OfflineBatchReportData
import com.google.gson.reflect.TypeToken

internal class OfflineBatchReportDataType: TypeToken<OfflineBatchReportData>()
