/*
 * Logs a client-settings error at debug level under the ObservationViewModel tag.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log

internal object ClientSettingsErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Log.d("ObservationViewModel", "Client settings | onError: $it")
    }
}
