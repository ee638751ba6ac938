/*
 * Saves the images attached to the signatures of every toolbox talk in a fetched page in one
 * database put, then emits the page itself for the next step.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import rx.Observable

internal class ToolboxTalkImageSaver(private val manager: FetchDataManager) : (PagedList<ToolboxTalk>) -> Observable<PagedList<ToolboxTalk>> {
    override fun invoke(list: PagedList<ToolboxTalk>): Observable<PagedList<ToolboxTalk>> {
        return manager.db.putListAsObservable(list.results.flatMap { talk->
            talk.signatures.filter { it.image != null }.map { signature ->
                signature.image!!.also { image ->
                    manager.setImageFilenameIfExist(image)
                    // Each image is passed to setImageFilenameIfExist first, then tagged as a
                    // signature image owned by its signature's local _id.
                    image.ownerType = ImageOwnerType.SIGNATURE
                    image.ownerId = signature._id
                }
            }
        }).map(ToolboxTalkImagesPageResult(list))
    }
}
