/*
 * Puts dialog display behind an interface, so navigation use cases can ask for dialogs and
 * spinners without a screen at hand.
 */
package com.elrilix.whitelabel.domain.notification.navigate

import androidx.annotation.StringRes

/**
 * Shows the dialogs that notification navigation needs, without the use cases holding the
 * activity.
 */
interface DialogNavigator {

    /**
     * Two overloads of one dialog take either literal text or string resource ids; the positive
     * button and both callbacks are optional.
     */
    fun showDialog(title: String, message: String, @StringRes positiveButton: Int?, positiveOnClick: (() -> Unit)?, cancelListener: (() -> Unit)?)

    fun showDialog(@StringRes titleId: Int, @StringRes messageId: Int, @StringRes positiveButton: Int?, positiveOnClick: (() -> Unit)?, cancelListener: (() -> Unit)?)

    fun showAttentionDialog(@StringRes message: Int, positiveOnClick: (() -> Unit)? = null)

    fun showSpinnerDialog()

    fun hideSpinnerDialog()
}
