/*
 * Turns the photos attached to each answer on the page into image rows owned by that answer and
 * writes them in one put, emitting the page when the put emits. Photos are changed in place, so
 * the page's answers keep the new owner fields and any file name the manager attached.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

/**
 * Stores the photos of all answers on the page as images owned by an answer, in one put.
 */
class SaveAssignedAnswerPhotos(private val manager: FetchDataManager): (PagedList<Answer>) -> Observable<out PagedList<Answer>> {
    override fun invoke(list: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        val results = list.results
        val collection = ArrayList<Image>()
        for (answer in results)  {
            val photos = answer.photos
            for (photo in photos) {
                // Runs before ownership is set, letting an existing local file name be attached to
                // the photo.
                manager.setImageFilenameIfExist(photo)
                // Owner type plus owner id name the owning row: an answer with local row id 12
                // gives each of its photos ANSWER and 12.
                photo.ownerType = ImageOwnerType.ANSWER
                // Owner is the local answer row id, not the server id, unlike the notes and
                // actions above.
                photo.ownerId = answer._id
            }
            collection.addAll(photos)
        }
        val observable = db.putListAsObservable<Image>(collection)
        val function = ReturnPageAfterAssignedPhotosSave(list)
        return observable.map({ function.invoke(it)})
    }
}
