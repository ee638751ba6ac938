package com.elrilix.whitelabel.extensions

import android.widget.TextView

import rx.functions.Action1

/**
 * A null item clears the text to an empty string instead of passing null.
 */
fun TextView.optText(): Action1<CharSequence?> {
    return Action1({if(it == null) text = "" else text = it})
}
