/*
 * Orders images by uploadedAt ascending; compareValues places null timestamps before non-null
 * ones.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.model.Image

internal class UploadedAtComparator : Comparator<Image> {
    override fun compare(o1: Image, o2: Image) =
            compareValues(o1.uploadedAt, o2.uploadedAt)

}
