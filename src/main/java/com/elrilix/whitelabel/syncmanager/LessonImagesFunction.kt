/*
 * Maps any Lesson to the image list fixed at construction and ignores the lesson itself.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Lesson

internal class LessonImagesFunction(private val images: List<Image>) : Function1<Lesson, List<Image>> {
    override fun invoke(lesson: Lesson): List<Image> = images
}
