/*
 * Rebuilds a SafetyTopic from a news cursor row and reverses the flattening done by the matching
 * writer. The stored image and video URLs are wrapped back into one-element lists, and the stored
 * project ids become MinimalProject objects. Nullable columns map to null fields, while the title,
 * description, start date, viewed flag and deleted flag are read as required values.
 */
package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.boolean_
import com.elrilix.whitelabel.extensions.booleanOrNull
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longList
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.extensions.string
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.CustomClientModel
import com.elrilix.whitelabel.model.DateNews
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.NewsImage
import com.elrilix.whitelabel.model.NewsVideo
import com.elrilix.whitelabel.model.SafetyTopic

object NewsCursorReader : (NewsTable.Companion, Cursor, Long?) -> SafetyTopic {

    override fun invoke(table: NewsTable.Companion, cursor: Cursor, id: Long?) =
        SafetyTopic(
            _id = id,
            id = cursor.externalId()!!,
            isActive = cursor.active(),
            title = cursor.string(table.TITLE),
            description = cursor.string(table.DESCRIPTION),
            images = cursor.stringOrNull(table.IMAGE_URL)?.let { listOf(NewsImage(it)) },
            videos = cursor.stringOrNull(table.VIDEO_URL)?.let { listOf(NewsVideo(it)) },
            startDate = DateNews(cursor.long_(table.START_DATE)),
            endDate = cursor.longOrNull(table.END_DATE)?.let{ DateNews(cursor.long_(table.END_DATE)) },
            viewed = cursor.boolean_(table.VIEWED),
            immediate = cursor.booleanOrNull(table.IMMEDIATE),
            client = CustomClientModel(cursor.longOrNull(table.CLIENT_ID)),
            clientObjectKey = cursor.string(table.CLIENT_OBJECT_KEY),
            updatedAt = cursor.updatedAt(),
            isDeleted = cursor.boolean_(table.IS_DELETED),
            projects = cursor.longList(table.PROJECT_IDS)?.map{ MinimalProject(id = it, name = "Project")},
        )
}
