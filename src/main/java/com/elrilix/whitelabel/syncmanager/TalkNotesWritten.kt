/*
 * Drops the results of a note write and returns the talk page it was built with, so the chain
 * keeps carrying that page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class TalkNotesWritten(private val page: PagedList<ToolboxTalk>) : (PutResults<ToolboxNote>) -> PagedList<ToolboxTalk>
{
    override fun invoke(results: PutResults<ToolboxNote>): PagedList<ToolboxTalk> = page
}
