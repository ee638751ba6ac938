/*
 * Builds the share link for an assigned item under baseURL; only Answer models are supported, and
 * they are keyed by clientObjectKey.
 */
package com.elrilix.whitelabel.util

import com.elrilix.whitelabel.model.Answer

class AssignExternalManager(val baseURL: String) {
    fun <T> assignURL(model: T): String {
        return "$baseURL/assigned/" + when (model) {
            is Answer -> "answer/" + model.clientObjectKey
            else -> throw RuntimeException("Invalid model for sharing: $model")
        }
    }
}
