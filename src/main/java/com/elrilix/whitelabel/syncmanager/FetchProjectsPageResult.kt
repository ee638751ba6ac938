/*
 * Discards the database put results and maps them back to the page that was stored, so storing
 * keeps the page flowing downstream.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.AppProject
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Project

import com.pushtorefresh.storio.sqlite.operations.put.PutResults

class FetchProjectsPageResult(private val page: PagedList<AppProject>) : (PutResults<Project>) ->
PagedList<AppProject> {
    override fun invoke(results: PutResults<Project>): PagedList<AppProject> = page
}
