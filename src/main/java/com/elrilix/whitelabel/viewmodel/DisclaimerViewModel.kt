/*
 * create writes the text under KEY_TEXT and the constructor reads that key back. A bundle without
 * the key gives an empty text, and title is always Disclaimer.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle

/**
 * The disclaimer screen: its text is passed in and kept in the bundle.
 */
class DisclaimerViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    override val title: String = "Disclaimer"

    val text: String = bundle.string(KEY_TEXT) ?: ""

    companion object {
        const val KEY_TEXT = "DisclaimerViewModel.text"

        fun create(text: String): DisclaimerViewModel = DisclaimerViewModel(JvmBundle().put(KEY_TEXT, text))
    }
}
