/*
 * Pairs each image with the sketch whose _id equals the image's ownerId, keeping image order.
 * first throws NoSuchElementException when any image lacks a matching sketch.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchImage

internal class SketchImageLinker(
    private val sketches: List<Sketch>
) :
    (List<Image>) -> List<SketchImage> {
    override fun invoke(images: List<Image>): List<SketchImage> {
        return images.map { image ->
            sketches.first { it._id == image.ownerId }.let { SketchImage(it, image) }
        }
    }
}
