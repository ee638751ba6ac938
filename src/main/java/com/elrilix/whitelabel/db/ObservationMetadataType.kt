/*
 * Gson type token for the String to MetaInfo map that ObservationFromCursor checks for null.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.reflect.TypeToken

internal class ObservationMetadataType : TypeToken<Map<String, MetaInfo>>()
