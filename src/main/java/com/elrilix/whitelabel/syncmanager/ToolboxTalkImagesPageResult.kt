/*
 * Turns the result of the toolbox talk image put back into the saved page, so the chain keeps
 * carrying the page; the put results are ignored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import com.elrilix.whitelabel.model.Image

internal class ToolboxTalkImagesPageResult(private val page: PagedList<ToolboxTalk>) : (PutResults<Image>) -> PagedList<ToolboxTalk> {
    override fun invoke(results: PutResults<Image>): PagedList<ToolboxTalk> {
        return page
    }
}
