/*
 * Turns the result of storing converted projects back into the fetched MinimalProject page, so the
 * stream keeps emitting that page instead of the put results, which are ignored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.Project
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

// Passes the fetched page on once its projects are stored.
internal class ProjectPageResultMapper(private val page: PagedList<MinimalProject>) : (PutResults<Project>) -> PagedList<MinimalProject> {
    override fun invoke(results: PutResults<Project>): PagedList<MinimalProject> {
        return page
    }
}
