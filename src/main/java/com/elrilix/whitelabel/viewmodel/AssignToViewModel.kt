/*
 * Builds the pick-list for assigning work by merging active employees from the local database with
 * email contacts from the device. The result is one name-sorted list that feeds unfilteredListData
 * of the searchable list base. Employees stream in from init, while device contacts are read only
 * after onContactsPermissionGranted is called. Each activation asks SyncManager to fetch
 * employees.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.ContentResolver
import android.provider.ContactsContract.CommonDataKinds.Email
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.EmployeeTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Employee
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.schedulers.Schedulers
import javax.inject.Inject

class AssignToViewModel(bundle: JvmBundle) : SearchableListViewModel<Contact>("Assign To", bundle) {

    @Inject lateinit var contentResolver: ContentResolver
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var syncManager: SyncManager

    override val searchPlaceholder = "Search Usernames"

    /**
     * Has no replay, so startWith below supplies the empty list; each later emission replaces all
     * device contacts in the merged list.
     */
    private val localContactsObservable = PublishSubject<List<Contact>>()

    init {
        DaggerService.appComponent.inject(this)

        // The query is subscribed on the io scheduler, and each employee is reduced to its name
        // and email.
        val employeeQuery = db.getListAsObservable(Employee::class.java, EmployeeTable.ACTIVE_QUERY)
                .subscribeOn(Schedulers.io())
                .map { it.map { Contact(name = it.name, email = it.email) } }

        // combineLatest emits nothing until both sources have emitted, so device contacts start
        // empty until onContactsPermissionGranted pushes them at least once.
        Observable.combineLatest(employeeQuery, localContactsObservable.startWith(emptyList<Contact>())) { dbSourceList, preloadedList ->
                    (dbSourceList + preloadedList).sortedBy { it.name }
                }
                .takeUntil(instanceDestroyedSubject)
                .bindTo(unfilteredListData)
    }

    companion object {
        fun create(): AssignToViewModel {
            return AssignToViewModel(JvmBundle())
        }
    }

    /**
     * Renders as the name followed by the email in parentheses.
     */
    override fun dataToString(data: Contact): String = "${data.name} (${data.email})"

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchEmployees()
    }

    fun onContactsPermissionGranted() {
        // Reads every email row of the device contacts on the io scheduler, emits the collected
        // list once, then completes; the list is forwarded into localContactsObservable.
        observableFromBlock<List<Contact>> { val it = this
            // display_name and data1 are the contact name and email address columns; the null
            // selection and sort return all rows in provider order.
            contentResolver.query(Email.CONTENT_URI,
                    arrayOf("display_name", "data1"),
                    null, null, null).use { contactCursor ->
                val list = mutableListOf<Contact>()
                while (contactCursor!!.moveToNext()) {
                    val name = contactCursor.stringOrNull("display_name")
                    val email = contactCursor.stringOrNull("data1")
                    // Rows missing a name or an email are skipped.
                    if (name != null && email != null) {
                        list.add(Contact(name, email))
                    }
                }
                it.onNext(list)
            }
            it.onCompleted()
        }.subscribeOn(Schedulers.io())
                .subscribe { localContactsObservable.onNext(it) }
    }

    override val searchFilter: (Contact, String) -> Boolean = { data, term ->
        contactSearchFilter(data, term)
    }
}
