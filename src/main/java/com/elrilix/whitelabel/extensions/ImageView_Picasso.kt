package com.elrilix.whitelabel.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.Image
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import jp.wasabeef.picasso.transformations.CropSquareTransformation
import java.io.File

/**
 * Load the specified URL into the ImageView, streamlining the Picasso API a bit.
 *
 * @param url The URL of the image
 * @param fade If true, fade in the image when loaded
 * @param placeholderImage The image to display while the actual image is loading
 * @param resizeHeight The height to resize the image to when loaded into the view
 * @param resizeWidth The width to resize the image to when loaded into the view
 */
fun ImageView.setImageURL(url : String?, fade : Boolean = true, placeholderImage: Int? = null, resizeWidth: Int? = null, resizeHeight: Int? = null) {
    // A null URL clears the view instead of leaving a stale image from a recycled view.
    if (url != null ) {
        var requestLoad: RequestCreator = Picasso.get().load(url)
        placeholderImage?.let {
            requestLoad = requestLoad.placeholder(placeholderImage)
        }
        if (!fade)
            requestLoad = requestLoad.noFade()
        // Picasso treats a 0 dimension as "keep aspect ratio", so passing only one side scales the
        // other proportionally.
        if (resizeHeight != null || resizeWidth != null)
            requestLoad = requestLoad.resize(resizeWidth ?: 0, resizeHeight ?: 0)
        requestLoad.into(this)
    } else {
        this.setImageDrawable(null)
    }
}

fun ImageView.setImage(image: Image, @DrawableRes placeholderImage: Int) {
    setImage(image, placeholderImage, object : Callback.EmptyCallback() {
        override fun onError(e: Exception) {
            //TODO: Handle error somehow?
        }
    })
}


fun ImageView.setImage(image: Image, @DrawableRes placeholderImage: Int, callback: Callback.EmptyCallback) {
    val url = when {
        // A local file that still exists on disk takes priority over the remote URL; otherwise
        // fall back to the URL.
        image.filename == null || !File(image.filename).exists() -> {
            image.url
        }
        else -> {
            "file://" +image.filename
        }
    }
    // With neither a usable file nor a URL nothing is loaded and the view keeps its current
    // content.
    if (url != null) {
        // Width is capped at 95% of the screen width, and onlyScaleDown keeps smaller images at
        // their own size; on a 1080px screen the cap is 1026px.
        Picasso.get().load(url)
                .resize((context.resources.displayMetrics.widthPixels * 0.95f).toInt(), 0)
                .onlyScaleDown()
                .placeholder(placeholderImage)
                .error(R.drawable.image_placeholder_internet_required)
                .noFade()
                .into(this, callback)
    }
}

fun ImageView.setImageWithCenterCrop(image: Image, @DrawableRes placeholderImage: Int) {
    setImageWithCenterCrop(image, placeholderImage, object : Callback.EmptyCallback() {
        override fun onError(e: Exception) {
            //TODO: Handle error somehow?
        }
    })
}

fun ImageView.setImageWithCenterCrop(image: Image, @DrawableRes placeholderImage: Int, callback: Callback.EmptyCallback) {
    val url = when {
        image.filename == null || !File(image.filename).exists() -> {
            image.url
        }
        else -> {
            "file://" +image.filename
        }
    }
    if (url != null) {
        // The crop transformation squares the image before it is shown.
        Picasso.get().load(url)
                .transform(CropSquareTransformation())
                .placeholder(placeholderImage)
                .error(R.drawable.image_placeholder_internet_required)
                .noFade()
                .into(this, callback)
    }
}

fun ImageView.cancelRequest() {
    Picasso.get().cancelRequest(this)
}

private fun imageId(image: Image): Any  = image._id?.let { it } ?: image.filename!!
