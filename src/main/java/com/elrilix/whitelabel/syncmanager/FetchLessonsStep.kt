/*
 * Syncs lessons page by page like the other fetch steps, then stores each page's images. After
 * dbWritePage emits the page, every image of every lesson is tagged with its owner. The flattened
 * list is written in one call.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Lesson
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchLessonsStep(private val manager: FetchDataManager, private val cls: KClass<Lesson>, private val subject: PublishSubject<String>) : Function1<Lesson?, Observable<out Unit>> {
    override fun invoke(max: Lesson?): Observable<out Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls), {
            val pageNumber = it
            manager.service.getLessons(pageNumber, 200, max?.updatedAt)
                    .takeWhile{ manager.accountManager.hasUser }
                    .flatMap { pl ->
                        manager.onFirstPageLoaded(cls, pl.count, subject)
                        manager.onPageLoaded(cls, pageNumber, pl.results.size)
                        // This emission feeds the image step below, so images are stored only
                        // after the page write emits.
                        manager.dbWritePage(pl)
                    }
                    .flatMap{ pl ->
                          // tag every lesson image with its owner, then store all images of the page
                          manager.db.putListAsObservable(
                                pl.results.flatMap { l ->
                                    l.images.forEach {i ->
                                        manager.setImageFilenameIfExist(i)
                                        // Set before the list is written, so each stored image
                                        // carries its lesson's _id.
                                        i.ownerType = ImageOwnerType.LESSON
                                        i.ownerId = l._id
                                    }
                                    // Lessons without images add nothing, and a page with none
                                    // passes an empty list. The map turns the put's result back
                                    // into the page.
                                    l.images
                                }).map { pl }
                    }
        })
    }
}
