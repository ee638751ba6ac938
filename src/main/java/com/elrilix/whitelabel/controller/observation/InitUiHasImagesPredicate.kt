/*
 * Accepts a pair only when its image list is non-null, ignoring the Boolean.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.model.Image

internal object InitUiHasImagesPredicate : Function1<Pair<List<Image>?, Boolean>, Boolean> {
    override fun invoke(pair: Pair<List<Image>?, Boolean>) = pair.first != null
}
