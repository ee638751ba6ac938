/*
 * Gson type token for the mutable metadata map that ObservationNoteFromCursor returns.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.reflect.TypeToken

internal class ObservationNoteMetadataMapType :
    TypeToken<Map<String, MetaInfo>>()
