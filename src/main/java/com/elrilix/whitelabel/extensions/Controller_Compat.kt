/*
 * Extension helpers that resolve colors and drawables, convert dp to pixels and hide the soft
 * keyboard for Views, Conductor Controllers and Activities. The Controller variants forward to the
 * attached activity through !!, so they throw if called while the Controller has no activity.
 */
package com.elrilix.whitelabel.extensions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.R
import pl.droidsonroids.gif.GifImageView

fun Controller.getColor(@ColorRes resId: Int) = ContextCompat.getColor(activity!!, resId)
fun View.getColor(@ColorRes resId: Int) = ContextCompat.getColor(context, resId)
fun View.getDrawable(@DrawableRes resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)

fun GifImageView.setAppColor() {
     this.setColorFilter(getColor(R.color.capital_secondary))
}

fun Controller.dpToPx(dp: Int) = activity!!.dpToPx(dp)
fun Controller.dpToPx(dp: Float) = activity!!.dpToPx(dp)
/**
 * applyDimension scales by display density and toInt truncates, so 10 dp at density 2.75 gives
 * 27.5 and then 27 px.
 */
fun Context.dpToPx(dp: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
fun Context.dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

fun Activity.hideSoftKeyboard() {
    // With no focused view there is no window token to pass, so nothing is hidden.
    if (currentFocus != null) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
}

fun Controller.hideKeyboard() {
    activity!!.hideSoftKeyboard()
}
