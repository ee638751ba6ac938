package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Lesson
import rx.Observable

/**
 * Only the server id and updatedAt are taken from the response; every other field comes from the
 * saved lesson.
 */
internal class PostLessonFunction(private val manager: PostDataManager, private val savedLesson: Lesson) : Function1<Lesson, Observable<out Lesson>> {
    override fun invoke(lesson: Lesson): Observable<out Lesson> {
        // Store lesson with the id of the created object.
        return manager.update(savedLesson, Lesson::class.java, lesson.id, lesson.updatedAt)
    }
}
