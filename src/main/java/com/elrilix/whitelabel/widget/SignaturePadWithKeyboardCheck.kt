/*
 * Extends the signature pad so that a touch made while the soft keyboard is up only dismisses the
 * keyboard. It also saves the parent's state without the entry named by the companion key.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.github.gcacace.signaturepad.views.SignaturePad

class SignaturePadWithKeyboardCheck(context: Context?, attrs: AttributeSet?) :
    SignaturePad(context, attrs) {

    companion object {
        // A hack to bypass commiting bitmaps into onSaveInstanceState
        // When view is restored, signature is empty
        private const val PARENT_VIEW_BUNDLE_KEY = "signatureBitmap"
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        context?.let {
            if (it is MainActivity && it.isSoftwareKeyboardActive) {
                hideKeyboardWithAppWindowToken()
                invalidate()
                // Returning false on the first event leaves the gesture unclaimed, so no stroke
                // starts until the user touches again.
                return false
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // A null parent state passes through as null.
        val bundle: Bundle? = super.onSaveInstanceState() as Bundle?
        bundle?.remove(PARENT_VIEW_BUNDLE_KEY)
        return bundle
    }
}
