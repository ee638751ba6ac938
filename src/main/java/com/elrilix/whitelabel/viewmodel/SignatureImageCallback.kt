/*
 * Publishes a returned signature image to the view model, but only when both the image and its url
 * are non-null.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.Image

class SignatureImageCallback(private val model: TimeSheetViewModel) : OnUseCaseResult<Image> {

    override fun onFinished(output: Image?) {
        output?.url?.let {
            model.signatureImage.value = output
        }
    }
}
