/*
 * Stores the photos of every answer on one page as images owned by that answer, then emits the
 * unchanged page. Each image first goes through the manager's filename step before its owner
 * fields are set.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PagedList
import rx.Observable

class SaveAnswerPhotos(val manager: FetchDataManager) : (PagedList<Answer>) -> Observable<out PagedList<Answer>>{

    override fun invoke(answerPage: PagedList<Answer>): Observable<out PagedList<Answer>> {
        val db = manager.db
        val modelsToPut = answerPage.results.flatMap { answer->
            answer.photos.forEach{ image->
                manager.setImageFilenameIfExist(image)
                // The owner is the answer's local _id, not its server id, so the image points to
                // the locally stored answer row.
                image.ownerType = ImageOwnerType.ANSWER
                image.ownerId = answer._id
            }
            answer.photos
        }
        // The put result is dropped and the page that came in is returned.
        return db.putListAsObservable(modelsToPut).map { answerPage }
    }
}
