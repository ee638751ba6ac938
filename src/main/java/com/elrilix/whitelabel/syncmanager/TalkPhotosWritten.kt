/*
 * Drops the results of a photo write and returns the talk page it was built with, so the chain
 * keeps carrying that page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class TalkPhotosWritten (private val page: PagedList<ToolboxTalk>) : (PutResults<Image>) -> PagedList<ToolboxTalk>
{
    override fun invoke(results: PutResults<Image>): PagedList<ToolboxTalk> = page
}
