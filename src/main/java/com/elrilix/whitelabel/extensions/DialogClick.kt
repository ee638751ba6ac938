/*
 * Validation comes first and returns early, so on a blank field the keyboard stays open, function
 * is not called and the dialog stays up.
 */
package com.elrilix.whitelabel.extensions

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import kotlin.jvm.internal.Ref

/**
 * Click on the button of a text-entry dialog (see ControllerDialogsClickListener). Every field
 * given must be filled: if one is empty nothing is sent (with showToast the user is told so).
 * Otherwise the first field's text goes to function, the keyboard is closed and the dialog held in
 * dialogRef is dismissed.
 */
fun onDialogClick(
        button: Button,
        activity: Activity,
        function: (String) -> Unit,
        editText: EditText?,
        editText2: EditText?,
        showToast: Boolean,
        editText3: EditText?,
        editText4: EditText?,
        dialogRef: Ref.ObjectRef<*>,
        v: View?
) {
    // A disabled button ignores the click entirely, and no toast is shown.
    if (!button.isEnabled) return
    // Null fields are dropped, so a dialog with a single field checks only that field.
    val fields = listOfNotNull(editText, editText2, editText3, editText4)
    // isNullOrBlank also rejects text made only of whitespace, so "  " counts as empty.
    if (fields.any { it.text.isNullOrBlank() }) {
        if (showToast) {
            Toast.makeText(activity, "Please fill in all fields.", Toast.LENGTH_SHORT).show()
        }
        return
    }
    (v ?: button).hideKeyboardWithAppWindowToken()
    // If editText is null while the other fields are filled, function receives an empty string.
    function(editText?.text?.toString() ?: "")
    (dialogRef.element as? Dialog)?.dismiss()
}
