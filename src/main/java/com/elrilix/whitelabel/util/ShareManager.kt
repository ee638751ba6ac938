/*
 * Builds share links by joining the base URL, "/share/", a path segment picked from the model's
 * runtime type, and that model's clientObjectKey. The only state is baseURL, so the methods can be
 * called in any order.
 */
package com.elrilix.whitelabel.util

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.BatchReportResponse
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.ToolboxTalk

class ShareManager(val baseURL: String) {
    /**
     * T has no bound, so the type is checked only at runtime, and any model outside the seven
     * listed types throws RuntimeException instead of returning a link.
     */
    fun <T> shareURL(model: T): String {
        val specificPath = when (model) {
            is Lesson -> "lesson/${model.clientObjectKey}"
            is Answer -> "answer/${model.clientObjectKey}"
            is Report -> "report/${model.clientObjectKey}"
            is BatchReportResponse -> "batch_report/${model.clientObjectKey}"
            is Observation -> "observation/${model.clientObjectKey}"
            is SafetyTopic -> "news/${model.clientObjectKey}"
            is ToolboxTalk -> "toolbox/${model.clientObjectKey}"
            else -> throw RuntimeException("Invalid model for sharing: $model")
        }

        return baseURL + "/share/$specificPath"
    }

    /**
     * The public link to a company news item (<base>/share/news/<clientObjectKey>).
     */
    fun shareNews(news: SafetyTopic): String = shareURL(news)

    fun shareSignInURL(toolboxTalkClientObjectKey: String,
                       topicClientObjectKey: String,
                       projectClientObjectKey: String,
                       clientClintObjectKey: String,
                       appId: String) : String {
        // Keys are inserted verbatim, with no encoding, in the order toolbox talk, topic, project,
        // client, followed by "/router/" and appId.
        var signInPath = "$baseURL/share/external-signatures/toolbox/$toolboxTalkClientObjectKey/$topicClientObjectKey/$projectClientObjectKey/$clientClintObjectKey" +
                "/router/$appId"

        return signInPath
    }
}
