/*
 * Adapts View.OnClickListener to a top-level handler: the constructor captures a button, activity,
 * string callback, four nullable edit texts, a toast flag and a dialog reference, and each click
 * forwards them unchanged to onDialogClick.
 */
package com.elrilix.whitelabel.extensions

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import kotlin.jvm.internal.Ref

class ControllerDialogsClickListener(
    val button: Button,
    val activity: Activity,
    val function: (String) -> Unit,
    val editText: EditText?,
    val editText2: EditText?,
    val showToast: Boolean,
    val editText3: EditText?,
    val editText4: EditText?,
    val dialogRef: Ref.ObjectRef<*>
) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        // The clicked view, possibly null, goes last, after the captured fields in constructor
        // order.
        onDialogClick(
            button,
            activity,
            function,
            editText,
            editText2,
            showToast,
            editText3,
            editText4,
            dialogRef,
            v
        )
    }


}
