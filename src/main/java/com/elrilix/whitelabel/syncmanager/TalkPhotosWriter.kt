/*
 * Writes the photos of every talk on a page to the manager's database as images owned by that
 * talk, then emits the same page. Each photo goes through setImageFilenameIfExist, is given the
 * toolbox-talk owner type and takes the talk's local _id. After that, the photos of all talks are
 * flattened into one write.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import rx.Observable

internal class TalkPhotosWriter(private val manager: FetchDataManager) : (PagedList<ToolboxTalk>) -> Observable<out PagedList<ToolboxTalk>>
{
    override fun invoke(page: PagedList<ToolboxTalk>): Observable<out PagedList<ToolboxTalk>>
    {
        return manager.db
                      .putListAsObservable(page.results
                                               .map { talk ->
                                                        talk.photos
                                                            .forEach { manager.setImageFilenameIfExist(it); it.ownerType = ImageOwnerType.TOOLBOX_TALK; it.ownerId = talk._id }
                                                        // The same photo objects, now tagged, are returned,
                                                        // and flatMap merges the photos of every talk into
                                                        // one list.
                                                        talk.photos
                                                      }
                                               .flatMap { it }
                                          )
                      .map(TalkPhotosWritten(page))
    }
}
