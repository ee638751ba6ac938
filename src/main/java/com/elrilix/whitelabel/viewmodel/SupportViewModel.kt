/*
 * Backs the support screen. callCommand and sendEmailCommand push an IntentMessage onto intents,
 * with error texts for the dialer case, and finish at once with a single Unit; onLogout chains the
 * token-clearing use case to the local sign-out.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Intent
import android.net.Uri

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.domain.base.OnUseCaseFinished
import com.elrilix.whitelabel.domain.gcm.ClearDeviceGCMTokenUseCase
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LogOutReason
import com.elrilix.whitelabel.util.NotificationHandler
import com.elrilix.whitelabel.util.ViewCommand
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

import rx.Observable

/**
 * Support screen: call or e-mail the support contact from the config, and log out.
 */
class SupportViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    /**
     * All set by the inject call in init, so none may be read before it.
     */
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var service: NetworkService
    @Inject lateinit var config: Config
    @Inject lateinit var notificationHandler: NotificationHandler
    @Inject lateinit var analytics: Analytics

    override var title: String = "Support"

    init {
        DaggerService.appComponent.inject(this)
        // The fixed default title is replaced from the config once injection has run.
        title = config.supportDisplay
    }

    /**
     * Opens the dialer on the support phone number.
     */
    val callCommand = ViewCommand<Unit> {
        analytics.eventTapCall()
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        intents.onNext(IntentMessage(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${config.supportPhoneNumber}")),
                "Can't place call", "It appears there is no phone app installed."))
        Observable.just(Unit)
    }

    /**
     * Opens an e-mail to the support address.
     */
    val sendEmailCommand = ViewCommand<Unit> {
        analytics.eventTapSendEmail()
        // ACTION_SENDTO with a mailto URI lets only e-mail apps take the intent.
        val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${config.supportEmailAddress}"))
        email.putExtra(Intent.EXTRA_EMAIL, arrayOf(config.supportEmailAddress))
        intents.onNext(emailIntentMessage(email))
        Observable.just(Unit)
    }

    /**
     * Unregisters this device's push token while the session still holds its token, then stops
     * syncing, clears the shown notifications and logs out (prefs and tables are wiped, and
     * MainActivity returns to the login screen).
     */
    fun onLogout() {
        ClearDeviceGCMTokenUseCase(accountManager.notificationManager, service).run(object : OnUseCaseFinished {
            // Everything below waits for the use case to report it is done, so the token request
            // goes out while the account is still logged in.
            override fun onFinished() {
                // Sync is halted and notifications cleared before logOut with LogOutReason.USER.
                syncManager.onLogout()
                syncManager.syncHelper.stop()
                notificationHandler.cancelSystemNotification()
                accountManager.logOut(LogOutReason.USER)
            }
        })
    }

    companion object {
        fun create(): SupportViewModel = SupportViewModel(JvmBundle())
    }
}
