package com.elrilix.whitelabel.controller.base

import android.os.Bundle
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.elrilix.whitelabel.R
import com.google.android.material.appbar.MaterialToolbar

/**
 * Base of [BaseController]: view binding plus access to the hosting Activity's app bar.
 */
abstract class RefWatchingController(bundle: Bundle?) : ViewBindingController(bundle) {

    /** The Activity's toolbar (R.id.toolbar), or null while the controller has no Activity. */
    protected val toolbar: MaterialToolbar?
        get() = activity?.findViewById(R.id.toolbar)

    /** The Activity's support action bar, or null while the controller has no Activity. */
    protected val appbar: ActionBar?
        get() = (activity as? AppCompatActivity)?.supportActionBar
}
