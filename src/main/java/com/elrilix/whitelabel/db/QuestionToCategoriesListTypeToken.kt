/*
 * Captures List<QuestionToCategories> with its element type for Gson deserialization.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.QuestionToCategories
import com.google.gson.reflect.TypeToken

class QuestionToCategoriesListTypeToken : TypeToken<List<QuestionToCategories>>()
