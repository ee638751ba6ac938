/*
 * Records a link on the account manager's deep-link state: the URL is stored, then marked active.
 * The account manager is injected in init, so it is set before saveDeepLink can run.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.util.AccountManager

import javax.inject.Inject

/**
 * Keeps an incoming link for MainActivity, which opens it on its next resume.
 */
class DeepLinkViewModel {
    init {
        DaggerService.appComponent.inject(this)
    }

    @Inject
    lateinit var accountManager: AccountManager

    fun saveDeepLink(url: String) {
        val deepLinkManager = accountManager.deepLinkManager
        deepLinkManager.deepLink = url
        deepLinkManager.setActiveDeepLink(true)
    }
}
