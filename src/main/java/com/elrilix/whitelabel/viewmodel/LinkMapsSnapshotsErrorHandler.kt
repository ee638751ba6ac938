/*
 * Error callback that only logs a debug line and ignores the throwable.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log

internal object LinkMapsSnapshotsErrorHandler :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Log.d("TEST_DATA", "linkMapsSnapshots error")
    }
}
