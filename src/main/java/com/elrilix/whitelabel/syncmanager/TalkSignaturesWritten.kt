/*
 * Drops the results of a signature write and returns the talk page it was built with, so the chain
 * keeps carrying that page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.ToolboxTalk
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class TalkSignaturesWritten(private val page: PagedList<ToolboxTalk>) : (PutResults<Signature>) -> PagedList<ToolboxTalk>
{
    override fun invoke(results: PutResults<Signature>): PagedList<ToolboxTalk> = page
}
