/*
 * Holds the main screen's state. Once its fields are injected, it binds three Variable flags to
 * streams from the sync manager. onResume asks the sync manager to fetch data. onDestroy must be
 * called once at the end, because it sends the signal that ends every takeUntil binding and
 * cancels coroutines started in scope.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.synchelper.util.Roots
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.LogOutReason
import com.elrilix.whitelabel.util.Variable

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren

import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.schedulers.Schedulers

class MainActivityViewModel {
    /**
     * This block must stay above the property declarations. Kotlin runs initializers in textual
     * order, and logoutListener and the later init block read injected lateinit fields that would
     * otherwise throw as uninitialized.
     */
    init {
        DaggerService.appComponent.inject(this)
    }

    @Inject
    lateinit var dbMetadata: DbMetadataHelper
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var config: Config

    /**
     * Emitting here ends every binding made in the init block below, through takeUntil.
     */
    val instanceDestroyedSubject = PublishSubject<Unit>()

    val logoutListener: Observable<LogOutReason> = accountManager.logoutListener
    val allDataIsSynched = Variable(true)
    val allDataIsFetched = Variable(true)
    val connected = Variable(true)
    val scope = CoroutineScope(Dispatchers.Main.immediate)

    init {
        syncManager.syncHelper
                .rootSyncGraph
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .map { it -> it.none { it.dataSynchronizedWithServer == false && Roots.roots.contains(it.type)} }
                .bindTo(allDataIsSynched)
        syncManager.fetchDataManager.progressManager.allDataIsFetched
                .asObservable()
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .bindTo(allDataIsFetched)
        syncManager.connected.asObservable().onBackpressureDrop().takeUntil(instanceDestroyedSubject).bindTo(connected)
    }

    fun isUserLoggedIn(): Boolean = accountManager.hasUser

    fun onResume() {
        syncManager.fetchData()
    }

    fun onDestroy() {
        // onNext stops the takeUntil bindings, and onCompleted then ends the subject, so this
        // instance cannot be reused afterwards.
        instanceDestroyedSubject.onNext(Unit)
        instanceDestroyedSubject.onCompleted()

        scope.coroutineContext.cancelChildren()
    }
}
