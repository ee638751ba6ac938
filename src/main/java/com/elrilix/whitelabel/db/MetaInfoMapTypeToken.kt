/*
 * Captures the Map<String, MetaInfo> type, with its generic arguments, for Gson.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.reflect.TypeToken

class MetaInfoMapTypeToken : TypeToken<Map<String, MetaInfo>>()
