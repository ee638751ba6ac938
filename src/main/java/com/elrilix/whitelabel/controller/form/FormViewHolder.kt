/*
 * Base form row holder: bind records the field view model, and subclasses override the three open
 * hooks with their own wiring.
 */
package com.elrilix.whitelabel.controller.form

import android.view.View
import com.elrilix.whitelabel.util.RxViewHolder

/**
 * Base of the form rows: keeps the field view model the row is bound to. FormController calls
 * onAttach/onDetach as the row enters and leaves the window.
 */
abstract class FormViewHolder<VM>(val view: View) : RxViewHolder(view) {

    /** The field view model of the last bind, or null before the first one. */
    var viewModel: VM? = null

    /**
     * Overrides should call super so that viewModel stays current.
     */
    open fun bind(viewModel: VM) {
        this.viewModel = viewModel
    }

    open fun onAttach() {}

    open fun onDetach() {}
}
