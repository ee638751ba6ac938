/*
 * Builds a reset screen for either a forgotten password or a forgotten username, chosen by the
 * Type name stored in the bundle. On construction it injects the network service, restores the
 * type, and derives the title, hint, button text and input style from it. The reset command reads
 * the entered value once and fails with ValueNotEnteredException if it is empty. Otherwise it
 * calls the matching reset endpoint on a new thread and delivers the result on the Android main
 * thread.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewCommand
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ForgotCredentialViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    companion object {
        val KEY_TYPE = "ForgotCredentialViewModel.type"

        /**
         * Stores the enum's name, for example "USERNAME", so that init can rebuild it with
         * valueOf.
         */
        fun create(type: Type) = ForgotCredentialViewModel(JvmBundle().put(KEY_TYPE, type.name))
    }

    @Inject lateinit var service: NetworkService

    private lateinit var type: Type

    val enteredValue = Variable("")
    val resetCommand = ViewCommand<Unit> { _ ->
        enteredValue.asObservable()
            .take(1)
            .flatMap {
                // Blank input ends the chain with an error before any network request is made.
                if (it.isEmpty()) Observable.error(ValueNotEnteredException()) else Observable.just(it)
            }
            .flatMap {
                if (type == Type.USERNAME) {
                    service.resetUsername(enteredValue.value)
                } else {
                    service.resetPassword(enteredValue.value)
                }
            }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override val title: String
    val editTextHint: String
    val buttonText: String
    val editTextStyle: EditTextStyle

    init {
        DaggerService.appComponent.inject(this)

        // The `!!` throws when the bundle lacks this key, so build instances through create.
        type = ForgotCredentialViewModel.Type.valueOf(bundle.string(KEY_TYPE)!!)
        title = "Forgot ${if (type == Type.PASSWORD) "Password" else "Username"}"
        editTextHint = "Enter ${if (type == Type.PASSWORD) "username" else "email address"}"
        buttonText = if (type == Type.PASSWORD) "Reset Password" else "Send Username"
        // The PASSWORD flow asks for a username, so it uses plain text; the USERNAME flow asks for
        // an email address.
        editTextStyle = if (type == Type.PASSWORD) EditTextStyle.TEXT else EditTextStyle.EMAIL
    }

    enum class Type {
        PASSWORD,
        USERNAME
    }

    enum class EditTextStyle {
        EMAIL,
        TEXT
    }
}
