/*
 * Lets visibility be set through a call, for example when it is passed as a function reference.
 */
package com.elrilix.whitelabel.extensions

import android.view.View

/**
 * Function form of the View.visible property: true shows the view, false makes it GONE.
 */
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}
