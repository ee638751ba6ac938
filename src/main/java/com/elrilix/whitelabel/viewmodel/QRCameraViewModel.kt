/*
 * View model for the QR scanning screen: on construction it injects its analytics and sync
 * dependencies and starts fetching toolbox topics and talks.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import javax.inject.Inject

class QRCameraViewModel(
    bundle: JvmBundle
) : ViewModel(bundle) {
    companion object {

        const val KEY_TAG = "LessonListVM"

        fun create(): QRCameraViewModel {
            val bundle = JvmBundle()
            return QRCameraViewModel(bundle)
        }

    }

    @Inject
    lateinit var analytics: Analytics
    @Inject
    lateinit var syncManager: SyncManager

    init {
        // Injection must run first, because syncManager is a lateinit field and reading it before
        // this call would throw UninitializedPropertyAccessException.
        DaggerService.getAppComponent().inject(this)
        syncManager.fetchToolboxTopicsAndTalks()

    }
    override val title: String
        get() = "Scan QR code"


}
