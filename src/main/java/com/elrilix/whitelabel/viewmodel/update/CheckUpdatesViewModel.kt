/*
 * When the view is created, asks the network service for update information if the sync manager
 * reports a connection, and stores the result in the observable updates variable on the main
 * thread. It then passes the signed-in user's id, if there is a user, to the metadata helper. All
 * injected fields must be set before onViewCreate runs, or lateinit access throws.
 */
package com.elrilix.whitelabel.viewmodel.update

import android.util.Log
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.model.UpdateInformation
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.ViewModel
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

abstract class CheckUpdatesViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject lateinit var syncManager: SyncManager

    @Inject lateinit var service: NetworkService

    val updates: Variable<UpdateInformation> = Variable(UpdateInformation())

    @Inject lateinit var dbMetadata: DbMetadataHelper

    override fun onViewCreate() {
        super.onViewCreate()
        if (syncManager.connected.value) {
            // An Exception from the check is replaced by UpdateInformation(false), so subscribers
            // still receive a value. The request runs on the io scheduler and the result is
            // delivered on the main thread.
            val checkUpdate = service.checkForUpdate()
                    .onExceptionResumeNext(Observable.just(UpdateInformation(false)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            checkUpdate.onError {
                Log.d("CheckUpdatesViewModel", "onError: $it")
            }
            .subscribe{ updates.value = it }
        }
        syncManager.accountManager.user?.apply { dbMetadata.setUserId(id) }
    }

}
