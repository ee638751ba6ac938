/*
 * Invoke returns the answer page passed at construction and never looks at the image put results,
 * so the page flows on whether zero or many images were written.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Turns the image write result back into the answer page for the next step.
 */
class ReturnPageAfterAssignedPhotosSave(private val page: PagedList<Answer>): (PutResults<Image>) -> PagedList<Answer> {
    override fun invoke(results: PutResults<Image>): PagedList<Answer> {
        return page
    }
}
