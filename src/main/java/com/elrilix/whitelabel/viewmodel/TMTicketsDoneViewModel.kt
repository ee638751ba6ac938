/*
 * Holds the saved ticket's number for display, read from the bundle under KEY_NUMBER; a bundle
 * without it shows empty text.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable

/**
 * The confirmation shown after a T&M ticket is saved, with the number the server gave it.
 */
class TMTicketsDoneViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    override val title: String = "Time and Material"

    val number = Variable(bundle.string(KEY_NUMBER, ""))

    companion object {
        const val KEY_NUMBER = "TMTicketsDoneViewModel.number"

        fun create(number: String): TMTicketsDoneViewModel = TMTicketsDoneViewModel(JvmBundle().put(KEY_NUMBER, number))
    }
}
