/*
 * Gson type token for the metadata map that ObservationWildcardFromCursor returns.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.reflect.TypeToken

internal class ObservationWildcardMetadataMapType :
    TypeToken<Map<String, MetaInfo>>()
