/*
 * Runs the login screen: two text variables hold the entered username and password, and saveState
 * and restoreState carry them through a JvmBundle on top of the parent's state. loginCommand reads
 * each variable once and rejects an empty username. It then needs a connection, fetches a token
 * and then the user, and refuses admins. On success it stores the session in accountManager and
 * restarts syncing for that user. The work runs on a new thread and results arrive on the main
 * thread.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.domain.gcm.SendDeviceGCMTokenUseCase
import com.elrilix.whitelabel.model.TokenResponse
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CrashlyticsUtil
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewCommand
import com.elrilix.whitelabel.model.ApiErrorDetail
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel
import com.google.gson.Gson
import javax.inject.Inject
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LoginViewModel(bundle: JvmBundle) : CheckUpdatesViewModel(bundle) {

    override val title = "Login"

    val username = Variable<String>("")

    val password = Variable<String>("")

    @Inject lateinit var gson : Gson

    @Inject lateinit var context : Context

    @Inject lateinit var accountManager: AccountManager

    init {
        // Injection must run here, before anything touches gson, context or accountManager, since
        // reading an unset lateinit property throws.
        DaggerService.appComponent.inject(this)
    }

    public override fun saveState(): JvmBundle = super.saveState()
            .put(KEY_USERNAME, username.value)
            .put(KEY_PASSWORD, password.value)

    /**
     * A missing key falls back to an empty string, so a bundle without login fields gives blank
     * inputs.
     */
    override fun restoreState(bundle: JvmBundle) {
        super.restoreState(bundle)
        username.value = bundle.string(KEY_USERNAME, "")
        password.value = bundle.string(KEY_PASSWORD, "")
    }

    val loginCommand = ViewCommand<Pair<TokenResponse, User>> {
        username.asObservable()
                .take(1)
                .flatMap {
                    // An empty username ends the chain with an error before any network call; an
                    // empty password is not checked here.
                    if (it.isEmpty())
                        Observable.error(UsernameNotEnteredException())
                    else
                        Observable.just(it)
                }
                .zipWith(password.asObservable().take(1).flatMap { Observable.just(it) }) { username, password -> LoginFields(username, password) }
                .flatMap { loginFields ->
                    if (!syncManager.connected.value) {
                        // Throwing inside flatMap makes the stream emit this as an error, so no
                        // token request is made while offline.
                        throw NoInternetException()
                    }
                    service.getToken(loginFields.username, loginFields.password)
                            .onErrorReturn { throwable ->
                                // Turn the server's first non-field error into a login exception
                                if (throwable is HttpException) {
                                    // The HTTP error body is parsed as ApiErrorDetail to read the
                                    // server's nonFieldErrors list.
                                    val errorDetail = gson.fromJson(throwable.response()!!.errorBody()!!.charStream(), ApiErrorDetail::class.java)
                                    if (!errorDetail.nonFieldErrors.isNullOrEmpty()) {
                                        val message = errorDetail.nonFieldErrors.first()
                                        // Only this exact message becomes
                                        // DeletedOrInactiveUserException; any other first message
                                        // becomes CustomLoginException carrying that text.
                                        if (message == "User inactive or deleted.") {
                                            throw DeletedOrInactiveUserException()
                                        }
                                        throw CustomLoginException(message)
                                    }
                                }
                                // Non-HTTP errors, and HTTP errors with no nonFieldErrors, pass on
                                // unchanged.
                                throw throwable
                            }
                }
                .flatMap { tokenResponse ->
                    service.getUser(tokenResponse.token)
                            .doOnNext { if (it.role == "admin") throw AdminUserException() }
                            .map { Pair(tokenResponse, it) }
                }
                .doOnNext {
                    // The token, user and client settings are stored before the sync steps, which
                    // run after them.
                    accountManager.token = it.first.token
                    accountManager.user = it.second
                    accountManager.clientSettings = it.second.client.clientSettings
                    // The sync helper is stopped before it is switched to the new user id.
                    syncManager.syncHelper.stop()
                    syncManager.syncHelper.updateUserId(it.second.id)
                    CrashlyticsUtil.setUserId(it.second.id.toString())
                    syncManager.checkTime()
                    SendDeviceGCMTokenUseCase(accountManager.notificationManager, service).run()
                    syncManager.fetchData()
                }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {

        const val KEY_USERNAME = "LoginViewModel.username"
        const val KEY_PASSWORD = "LoginViewModel.password"

        /**
         * Builds a view model from an empty bundle, so both fields start blank.
         */
        fun create(): LoginViewModel = LoginViewModel(JvmBundle())
    }
}
