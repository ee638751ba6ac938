/*
 * Starts a paged download of cabinet files. Given the newest stored file, or null, it asks the
 * service to walk every page from the manager's saved page number, and FilesPageRequest handles
 * each page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.CabinetFile
import rx.Observable
import rx.subjects.PublishSubject
import kotlin.reflect.KClass

class FetchFilesMapper(private val manager: FetchDataManager, private val cls: KClass<CabinetFile>, private val
subject: PublishSubject<String>) : (CabinetFile?) -> Observable<Unit> {
    override fun invoke(file: CabinetFile?): Observable<Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls =cls), FilesPageRequest(
                        manager =manager, newest =file, cls =cls, subject =subject)
        )
    }
}
