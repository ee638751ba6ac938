/*
 * Gson type token for deserialising a JSON array into a List of Long.
 */
package com.elrilix.whitelabel.db

import com.google.gson.reflect.TypeToken

internal class ObservationQuestionIdsType: TypeToken<List<Long>>()
