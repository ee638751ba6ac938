/*
 * Gson type token used for the first metadata parse in ObservationNoteFromCursor.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.reflect.TypeToken

internal class ObservationNoteMetadataType : TypeToken<Map<String, MetaInfo>>()
