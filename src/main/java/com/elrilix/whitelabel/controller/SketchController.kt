/*
 * Sketch drawing screen: DrawController typed to SketchViewModel, with no behavior of its own.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.viewmodel.SketchViewModel

/**
 * The draw screen for a sketch: the finished drawing goes to [target] through
 * DrawController.DrawCompleteListener.
 */
class SketchController : DrawController<SketchViewModel> {

    constructor(bundle: Bundle) : super(bundle)

    /**
     * Used when the screen is opened in code; the Bundle constructor serves restore.
     */
    constructor(viewModel: SketchViewModel, target: Controller) : super(viewModel, target)
}
