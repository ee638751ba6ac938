/*
 * Small Android helpers: view visibility and keyboard control, dp scaling, number formatting, list
 * comparison, a tablet check that picks a numeric keyboard, and URL encoding. The Variable
 * overloads of bindTo turn the Variable into an observable with asObservable and pass it to the
 * Observable bindTo overloads, so lifecycle scoping works the same for both. The keyboard helpers
 * each look up the InputMethodManager from the view's context on every call and keep no state.
 */
package com.elrilix.whitelabel.extensions

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import com.bluelinelabs.conductor.rxlifecycle.RxController
import com.bluelinelabs.conductor.rxlifecycle.RxRestoreViewOnCreateController
import com.elrilix.whitelabel.util.Variable

import java.net.URLEncoder

import rx.Subscription
import rx.functions.Action1

/**
 * Returns an action that sets the visible property below, so a Boolean stream can drive a view's
 * visibility through bindTo.
 */
fun View.visible(): Action1<Boolean>{
    return Action1{visible = it}
}

/**
 * Reads true only for VISIBLE, so INVISIBLE and GONE both read as false; writing false sets GONE,
 * which also removes the view's layout space.
 */
var View.visible: Boolean
    get() {
        return visibility == View.VISIBLE
    }
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * Multiplies by screen density and truncates, e.g. 10 at density 2.625 gives 26.25, then 26.
 */
fun Int.toDp(res: Resources): Int = (this * res.displayMetrics.density).toInt()

fun <T> Variable<T>.bindTo(action: Action1<in T>): Subscription {
    return asObservable().bindTo(action)
}

fun <T> Variable<T>.bindTo(controller: RxController, action: Action1<in T>): Subscription {
    return asObservable().bindTo(controller, action)
}

fun <T> Variable<T>.bindTo(controller: RxRestoreViewOnCreateController, action: Action1<in T>): Subscription {
    return asObservable().bindTo(controller, action)
}

/**
 * toggleSoftInput flips the keyboard's state, so calling this while the keyboard is already shown
 * hides it.
 */
fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun View.hideKeyboard(): Boolean {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Uses the application window token instead of this view's own window token.
 */
fun View.hideKeyboardWithAppWindowToken(): Boolean {
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return imm.hideSoftInputFromWindow(applicationWindowToken, 0)
}

 /**
  * SHOW_IMPLICIT asks for the keyboard without forcing it; a null manager is skipped quietly.
  */
 fun EditText.showKeyboardImplicit() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

// The formatting for Double
fun Double.format(digits: Int) = String.format("%.${digits}f", this)

// Function that make comparison of two List
fun <K, T : Comparable<K>> List<T>.listEquals(other: List<T>): Boolean {
    // Different sizes return false before any element is read. Otherwise elements are compared in
    // order with equals, so the same items in a different order are not equal.
    if (this.size != other.size) return false
    for (i in this.indices) {
        if (this[i] != other[i]) return false
    }
    return true
}

// Tablets get the phone keypad; other devices get a decimal keyboard restricted to digits and separators.
fun EditText.makeNumericTypeForTabletIfNeeded() : Boolean {

    fun EditText.isTablet(): Boolean {
        // Masks the size bits of screenLayout, so both large and xlarge layouts count as tablets.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun EditText.isTabletForDiagonal(): Boolean {
        val dm = context.resources.displayMetrics
        var wi = dm.widthPixels / (dm.xdpi * 1.0)
        var hi = dm.heightPixels / (dm.ydpi * 1.0)
        var x = wi * wi
        var y = hi * hi
        // Diagonal in inches from pixels per inch, e.g. 1080x1920 at 400 dpi gives 2.7 and 4.8,
        // sqrt(30.33) ≈ 5.51, below 6.5.
        var screenInches = Math.sqrt(x + y)
        return screenInches >= 6.5
    }

    // Either check alone is enough. The return value tells the caller which keyboard was applied.
    if(isTabletForDiagonal() || isTablet()) {
        inputType = InputType.TYPE_CLASS_PHONE
        return true;
    } else {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        keyListener = DigitsKeyListener.getInstance("0123456789.,- ")
    }
    return false
}

fun <T> isListsContentSame(list1: List<T>, list2: List<T>): Boolean {
    // Two-way containment ignores order and counts, so [1,1,2] and [1,2,2] count as the same.
    return list1.containsAll(list2) && list2.containsAll(list1)
}

fun String.encodeUTF8(): String {
    // Form-style encoding, so a space becomes "+": "a b&c" gives "a+b%26c".
    return URLEncoder.encode(this, "UTF-8")
}

fun Any.log(string: String) {}
fun Any.log(throwable: Throwable) {}
