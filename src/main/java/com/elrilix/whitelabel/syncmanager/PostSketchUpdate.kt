package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Sketch
import rx.Observable
import rx.functions.Func1

internal class PostSketchUpdate(
    private val sketch: Sketch,
    private val manager: PostDataManager
) : Func1<Sketch, Observable<out Sketch>> {

    override fun call(response: Sketch): Observable<out Sketch> {
        // The id is written onto the held sketch itself, but externalImageId only into the copy
        // passed to update; a response without an image makes it null.
        sketch.id = response.id
        val externalImageId = response.image?.id
        return manager.update(sketch.copy(externalImageId = externalImageId), Sketch::class.java, response.id, null)
    }
}
