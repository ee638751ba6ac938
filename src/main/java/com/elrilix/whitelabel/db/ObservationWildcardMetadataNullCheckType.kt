/*
 * Gson type token for the metadata parse that ObservationWildcardFromCursor checks for null.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.reflect.TypeToken

internal class ObservationWildcardMetadataNullCheckType : TypeToken<Map<String, MetaInfo>>()
