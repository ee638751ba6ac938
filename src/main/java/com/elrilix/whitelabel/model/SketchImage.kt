/*
 * Pairs a sketch with its loaded picture; with no image set, the size check is false.
 */
package com.elrilix.whitelabel.model

/**
 * A sketch with the picture of the drawing, once that image row is loaded.
 */
data class SketchImage(
    val sketch: Sketch,
    var image: Image? = null
) {
    fun exceedsFilepickerSizeLimit(): Boolean = image?.exceedsFilepickerSizeLimit() ?: false
}
