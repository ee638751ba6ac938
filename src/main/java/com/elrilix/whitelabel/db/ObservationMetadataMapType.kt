/*
 * Gson type token for a String to MetaInfo map, used when ObservationFromCursor reads its metadata
 * map.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.reflect.TypeToken

internal class ObservationMetadataMapType :
    TypeToken<Map<String, MetaInfo>>()
