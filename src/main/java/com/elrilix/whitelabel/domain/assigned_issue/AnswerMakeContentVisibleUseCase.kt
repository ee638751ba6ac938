/*
 * Makes the user's own images, corrective actions and notes visible and marks them dirty, then
 * saves each whole list through dbMetadata. Each list is changed in place: map returns the same
 * objects after mutating them, and the result is assigned back to its Variable before that list is
 * saved. The lists are handled in a fixed order (images, actions, notes), and each save ignores
 * its result and any error.
 */
package com.elrilix.whitelabel.domain.assigned_issue

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.util.Variable
import rx.lang.kotlin.onError

class AnswerMakeContentVisibleUseCase(var images: Variable<List<Image>>,
                                      var notes: Variable<List<Note>>,
                                      var actions: Variable<List<CorrectiveAction>>,
                                      var userId: Long?,
                                      var dbMetadata: DbMetadataHelper) : BaseUseCase() {
    override fun run() {
        // Make the user's own images visible
        images.value = images.value.map {
            // When userId is null, no image changes. An image that is already visible keeps its
            // old dirtyAt, so only images that become visible get a new timestamp.
            if ((userId != null && it.user?.id == userId) && it.isVisible != true) {
                it.isVisible = true
                it.dirtyAt = System.currentTimeMillis()
            }
            it
        }
        // The whole list is passed, including unchanged images. The empty handlers discard both
        // the result and any error.
        dbMetadata.putListAsObservable(images.value)
                .onError { }
                .subscribe { }

        // Actions
        actions.value = actions.value.map {
            if (userId != null) {
                // One of the user's own actions that is already visible is still stamped when it
                // has no id and no dirtyAt, as with a new action created visible but never saved.
                if (it.author?.id == userId && (it.isVisible != true || (it.id == null && it.dirtyAt == null))) {
                    it.isVisible = true
                    it.dirtyAt = System.currentTimeMillis()
                }
            }
            it
        }
        dbMetadata.putListAsObservable(actions.value)
                .onError { }
                .subscribe { }
        // Notes
        notes.value = notes.value.map {
            if ((userId != null && it.author?.id == userId) && it.isVisible != true) {
                it.isVisible = true
                it.dirtyAt = System.currentTimeMillis()
            } else {
                // Unlike images and actions, this branch ignores the author and also runs when
                // userId is null: any note with no id and no dirtyAt is made visible.
                if (it.id == null && it.dirtyAt == null) {
                    it.isVisible = true
                    it.dirtyAt = System.currentTimeMillis()
                }
            }
            it
        }
        dbMetadata.putListAsObservable(notes.value)
                .onError { }
                .subscribe { }
    }

}
