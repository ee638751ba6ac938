package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Image

private class VisibleImageFilter(val model: ObservationViewModel) : (List<Image>) -> List<Image> {
    // Keeps the current user's own images and any image not explicitly hidden
    override fun invoke(images: List<Image>): List<Image> = images.filter {
        // A null isVisible passes, and two null user ids count as the same user.
        it.user?.id == model.userMe?.id || it.isVisible != false ||
                (it.user?.id != model.userMe?.id && it.isVisible == true)
    }
}
