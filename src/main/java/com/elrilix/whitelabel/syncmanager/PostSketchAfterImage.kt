package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Sketch
import rx.Observable
import rx.functions.Func1

internal class PostSketchAfterImage(
    private val sketch: Sketch,
    private val manager: PostDataManager
) : Func1<Image, Observable<out Sketch>> {

    override fun call(image: Image): Observable<out Sketch> {
        // Set before postSketch so the posted sketch carries the image id.
        sketch.externalImageId = image.id
        manager.log("postSketch call to service")
        return manager.service.postSketch(sketch)
    }
}
