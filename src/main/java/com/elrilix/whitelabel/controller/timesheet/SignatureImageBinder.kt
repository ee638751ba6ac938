/*
 * Shows the signature block and loads the image into it only when the image has a URL; otherwise
 * the whole block is hidden.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setImage
import com.elrilix.whitelabel.model.Image
import com.squareup.picasso.Callback

internal class SignatureImageBinder(private val view: View) : (Image?) -> Unit {

    override fun invoke(image: Image?) {
        // Both a null image and an image whose url is null take the hidden branch.
        if (image?.url != null){
            view.findViewById<LinearLayout>(R.id.signatureViewBlock).visibility = View.VISIBLE

            val container = view.findViewById<ImageView>(R.id.containerSignature)
            // The empty Picasso callback means a load success or failure triggers nothing more
            // here.
            container.setImage(image, R.drawable.image_picker_placeholder, Callback.EmptyCallback())
        } else {
            view.findViewById<LinearLayout>(R.id.signatureViewBlock).visibility = View.GONE
        }
    }

}
