package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import rx.functions.Action1

internal class PostRootStatusUpdater(
    private val root: Synchronization,
    private val manager: PostDataManager
) : Action1<Synchronization> {

    override fun call(synchronization: Synchronization) {
        // Returns early for roots of any other type and for events whose data has not reached the
        // server.
        if (root.type != SynchronizationType.REPORT || !synchronization.dataSynchronizedWithServer) { return }
        val report = manager.getReportById(root)
        when {
            report == null -> {}
            // Once the report is on the server, send its pending alert and clear the flags
            report.requiredAlert && root.externalId != null -> {
                report.requiredAlert = false
                // The isNew value is sent before it is cleared below; errors go to an empty
                // handler, and the report is saved without waiting for the post.
                manager.service.postReportAlert(root.externalId!!, report.isNew).subscribe(PostRootStatusAck, Action1<Throwable> { })
                report.isNew = false
                manager.updateReportById(report)
            }
        }
    }
}
