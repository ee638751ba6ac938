/*
 * Implements DialogNavigator by passing each dialog request to Activity extension functions,
 * turning string resource ids into text where needed. It keeps one spinner dialog, which the first
 * showSpinnerDialog builds and later show and hide calls reuse.
 */
package com.elrilix.whitelabel.domain.notification.navigate

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.elrilix.whitelabel.extensions.buildSpinnerDialog
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.extensions.showDialog

class DialogNavigatorImpl(private val activity: Activity) : DialogNavigator {

    /**
     * This stays null until the first showSpinnerDialog call, so calling hideSpinnerDialog before
     * then does nothing.
     */
    private var spinnerDialog: AlertDialog? = null

    override fun showDialog(title: String, message: String, @StringRes positiveButton: Int?, positiveOnClick: (() -> Unit)?, cancelListener: (() -> Unit)?) {
        activity.showDialog(title, message, positiveButton, positiveOnClick, cancelListener)
    }

    override fun showDialog(@StringRes titleId: Int, @StringRes messageId: Int, @StringRes positiveButton: Int?, positiveOnClick: (() -> Unit)?, cancelListener: (() -> Unit)?) {
        val title = activity.getString(titleId)
        val message = activity.getString(messageId)
        activity.showDialog(title, message, positiveButton, positiveOnClick, cancelListener)
    }

    override fun showAttentionDialog(@StringRes message: Int, positiveOnClick: (() -> Unit)?) {
        activity.showAttentionDialog(message, positiveOnClick)
    }

    override fun showSpinnerDialog() {
        spinnerDialog = getSpinnerDialog()
        // The isShowing check stops repeated calls from showing the same dialog again.
        if (spinnerDialog?.isShowing == false) spinnerDialog?.show()
    }

    /**
     * Reusing the cached dialog makes show and hide act on the same instance.
     */
    private fun getSpinnerDialog() = spinnerDialog ?: activity.buildSpinnerDialog()

    override fun hideSpinnerDialog() {
        if (spinnerDialog?.isShowing == true) spinnerDialog?.dismiss()
    }
}
