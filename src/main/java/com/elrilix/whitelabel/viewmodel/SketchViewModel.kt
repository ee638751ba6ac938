/*
 * Sets up DrawViewModel for sketches under its own preferences key, so sketch names and signer
 * names are stored apart.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel

/**
 * The sketch pad: the sketch's name is offered from the names used before, kept apart from the
 * signers' names.
 */
class SketchViewModel(bundle: JvmBundle) : DrawViewModel(bundle) {

    // DrawController branches on this exact text.
    override val title = "Sketch"

    override val internalSetName = KEY_SKETCH_NAMES_SET

    /**
     * Comes after the internalSetName override, so the key is already set when the names are read.
     */
    init {
        DaggerService.appComponent.inject(this)
        // An absent entry yields an empty set.
        namesSet = sharedPrefs.getStringSet(internalSetName, null)?.toSet() ?: emptySet()
    }

    companion object {
        const val KEY_SKETCH_NAMES_SET = "SketchViewModel.sketchNamesSet"

        fun create(): SketchViewModel = SketchViewModel(JvmBundle())
    }
}
