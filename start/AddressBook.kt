/*
 * Gives Robolectric a contacts provider whose answers come from the contacts list. Device
 * registers it under the contacts authority and sets the list. Every query returns all entries,
 * whatever the URI, selection or sort order.
 */
package start

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.Contacts

/**
 * The device's contacts provider (Robolectric has none): its address book, empty or the seed's "address_book"
 * ([{"name", "email"}]), answered as a device's e-mail rows (each a work address) in the columns asked for.
 */
class AddressBook : ContentProvider() {

    var contacts: List<Pair<String, String>> = emptyList()

    override fun onCreate() = true

    override fun getType(uri: Uri): String? = null

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // With no projection, four columns are used. Each row fills the name, the address and the
        // work type, and any other column is null; a projection of only Email.ADDRESS gives one
        // column of addresses.
        val columns = projection ?: arrayOf(Contacts.DISPLAY_NAME, Email.ADDRESS, Email.TYPE, Email.LABEL)
        return MatrixCursor(columns).apply {
            for ((name, email) in contacts) addRow(columns.map {
                when (it) { Contacts.DISPLAY_NAME -> name; Email.ADDRESS -> email; Email.TYPE -> Email.TYPE_WORK; else -> null }
            })
        }
    }

    /**
     * Writes change nothing: insert returns no URI, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
