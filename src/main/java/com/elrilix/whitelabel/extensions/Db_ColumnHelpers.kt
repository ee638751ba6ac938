/*
 * Converts between Android Cursor and ContentValues rows and Kotlin values keyed by a Column's
 * name, and wraps StorIO SQLite put, get and delete in shorter calls. The nullable getters check
 * for SQL NULL first and turn exceptions into null. The non-null getters sit on top of them and
 * apply !!, so a NULL or unreadable column throws NullPointerException. The writers store Date as
 * epoch millis, lists as comma-joined text and objects as Gson JSON, matching the parsed getters
 * that read them back. The StorIO helpers chain builder calls up to prepare() and then either
 * block or return an rx Observable.
 */
package com.elrilix.whitelabel.extensions

import android.content.ContentValues
import android.database.Cursor
import com.elrilix.whitelabel.db.Column
import com.elrilix.whitelabel.model.ISO8601Date
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResult
import com.pushtorefresh.storio.sqlite.operations.delete.DeleteResults
import com.pushtorefresh.storio.sqlite.operations.delete.PreparedDelete
import com.pushtorefresh.storio.sqlite.operations.delete.PreparedDeleteObject
import com.pushtorefresh.storio.sqlite.operations.get.PreparedGet
import com.pushtorefresh.storio.sqlite.operations.get.PreparedGetObject
import com.pushtorefresh.storio.sqlite.operations.put.PreparedPut
import com.pushtorefresh.storio.sqlite.operations.put.PreparedPutObject
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery
import com.pushtorefresh.storio.sqlite.queries.Query
import java.lang.reflect.Type
import java.util.Date
import rx.Observable
import rx.lang.kotlin.onError

/** Cursor(isNull) Helpers **/

fun Cursor.isNull(column: Column): Boolean = this.isNull(column.name)

fun Cursor.isNull(columnName: String): Boolean {
    // The index is looked up by name on every call, and an absent name's -1 index is passed on
    // unchanged.
    return this.isNull(this.getColumnIndex(columnName))
}

/** Nullable Cursor getters **/

fun Cursor.booleanOrNull(column: Column): Boolean? {
    return try {
        // A non-null int maps to true only when it equals 1, so 0 or 2 give false, and a NULL
        // column gives false rather than null; null comes only from an exception escaping here.
        this.intOrNull(column) ?.let { this.intOrNull(column) == 1 } ?: false
    } catch (e: Exception) {
        null
    }
}

fun Cursor.intOrNull(column: Column): Int? {
    // The isNull check runs first so a SQL NULL gives null instead of getInt's 0, and any
    // exception, such as from a bad column, also yields null.
    return try { if (!this.isNull(column)) this.getInt(this.getColumnIndex(column.name)) else null } catch (e: Exception) { null }
}

fun Cursor.longOrNull(column: Column): Long? {
    return try { if (!this.isNull(column)) this.getLong(this.getColumnIndex(column.name)) else null } catch (e: Exception) { null }
}

fun Cursor.doubleOrNull(column: Column): Double? {
    return try { if (!this.isNull(column)) this.getDouble(this.getColumnIndex(column.name)) else null } catch (e: Exception) { null }
}

fun Cursor.stringOrNull(column: Column): String? {
    return try {
        if (!isNull(column)) {
            this.getString(getColumnIndex(column.name))
        }  else {
            null
        }
    } catch(e: Exception) {
        // Unlike the other nullable getters, this prints the stack trace before returning null.
        e.printStackTrace()
        null
    }
}

fun Cursor.validStringOrNull(column: Column): String? {
    return try {
        if (!isNull(column)) {
            // Removes every backslash, slash, colon, asterisk, question mark, hash, percent,
            // double or single quote, dot, angle bracket, pipe and space; for example "a b.c"
            // becomes "abc".
            this.getString(getColumnIndex(column.name)).replace(Regex("[\\\\/:*?#%\"'.<>| ]"), "")
        }  else {
            null
        }
    } catch(e: Exception) {
        e.printStackTrace()
        null
    }
}

fun Cursor.stringOrNull(columnName: String): String? {
    return try { if (!this.isNull(columnName)) this.getString(this.getColumnIndex(columnName)) else null } catch (e: Exception) { null }
}

fun <T> Cursor.jsonOrNull(column: Column, type: java.lang.reflect.Type): T? {
    return try {
        val gson = GsonBuilder().create()
        // A new Gson is built per call. A NULL column passes a null string, for which Gson returns
        // null, and malformed JSON is caught and also gives null.
        gson.fromJson(this.stringOrNull(column), type)
    } catch (e: Exception) { null }
}

/** Non-null Cursor getters **/

fun Cursor.booleanSafe(column: Column): Boolean {
    // A NULL or unreadable column gives false here instead of throwing as boolean_ does.
    return (this.intOrNull(column) != null && this.intOrNull(column)!! == 1)
}

fun Cursor.boolean_(column: Column): Boolean {
    // Throws NullPointerException when the column is NULL or unreadable, because intOrNull maps
    // both cases to null.
    return this.intOrNull(column)!! == 1
}

fun Cursor.int_(column: Column): Int {
    return this.intOrNull(column)!!
}

fun Cursor.long_(column: Column): Long {
    return this.longOrNull(column)!!
}

// The readers written against these names get the same non-null getters.
fun Cursor.long(column: Column): Long = long_(column)

fun Cursor.int(column: Column): Int = int_(column)

fun Cursor.boolean(column: Column): Boolean = boolean_(column)

fun Cursor.double_(column: Column): Double {
    return this.doubleOrNull(column)!!
}

fun Cursor.string(column: Column): String {
    return this.stringOrNull(column)!!
}

fun Cursor.validString(column: Column): String {
    return this.validStringOrNull(column)!!
}

/** Parsed Cursor getters **/

fun Cursor.iso8601(column: Column): ISO8601Date? {
    return this.longOrNull(column)?.let { ISO8601Date(it) }
}

fun Cursor.date(column: Column): Date? {
    return this.longOrNull(column)?.let { Date(it) }
}

fun Cursor.longList(column: Column): List<Long>? {
    // Reads the text written by put(Column, List<Long>): "" gives an empty list and "1,2,3" gives
    // [1, 2, 3]. A piece that is not a plain number, such as " 2" with a space, throws an uncaught
    // NumberFormatException.
    val str = this.stringOrNull(column) ?: return null
    return if (str.isEmpty()) listOf() else
        str.splitToSequence(",")
                .map { s -> s.toLong() }
                .toList()
}

fun Cursor.longListNotNull(column: Column): List<Long> {
    this.stringOrNull(column)?.let{
        // Also treats the text "null" in any letter case as an empty list, and a NULL or
        // unreadable column falls through to the empty list below, so this never returns null.
        return if (it.isEmpty() || it.equals("null", true)) { listOf() } else {
            it.splitToSequence(",")
                    .map { s -> s.toLong() }
                    .toList()
        }
    }
    return listOf()
}

fun Cursor.stringList(column: Column): List<String>? {
    val str = this.stringOrNull(column) ?: return null
    return if (str.isEmpty()) listOf() else
        str.splitToSequence(",")
                .toList()
}

fun <T> Cursor.json(column: Column, cls: Class<T>): T {
    val gson = GsonBuilder().create()
    // A NULL column gives a null string, Gson returns null for it, and the !! then throws, as it
    // does for stored JSON text "null".
    return gson.fromJson(this.stringOrNull(column), cls)!!
}

fun <T> Cursor.json(column: Column, type: java.lang.reflect.Type): T {
    val gson = GsonBuilder().create()
    return gson.fromJson<T>(this.stringOrNull(column), type)!!
}
/** ContentValues (Builder-like) Helpers **/

fun ContentValues.put(column: Column, value: String?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: Boolean?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: Int?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: Float?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: Long?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: Date?) {
    // Stored as epoch millis, which date() and iso8601() read back through longOrNull.
    this.put(column.name, value?.time)
}

fun ContentValues.put(column: Column, value: Double?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: Byte?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: Short?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: ByteArray?) {
    this.put(column.name, value)
}

fun ContentValues.put(column: Column, value: List<Long>?) {
    // [1, 2, 3] becomes "1,2,3" and an empty list becomes "", which longList reads back as an
    // empty list; a null list stores NULL.
    this.put(column.name, value?.joinToString(","))
}

fun ContentValues.putStringList(column: Column, value: List<String>?) {
    this.put(column.name, value?.joinToString(","))
}

fun ContentValues.putNull(column: Column) {
    this.putNull(column.name)
}

fun ContentValues.putOrNull(column: Column, value: String?) {
    if (value != null) {
        this.put(column.name, value)
    } else {
        this.putNull(column.name)
    }
}

fun ContentValues.putJson(column: Column, value: Any?) {
    val gson = GsonBuilder().create()
    // A null value serializes to the text "null" rather than SQL NULL, and json() reading that
    // text back throws on its !!.
    this.put(column.name, gson.toJson(value))
}

/** StorIO Helpers **/

fun <T> PreparedGet.Builder.obj(type: Class<T>): PreparedGetObject.Builder<T> {
    // object is a Kotlin keyword and needs backticks, so these obj wrappers let call sites chain
    // without them.
    return this.`object`(type)
}

fun <T> PreparedPut.Builder.obj(obj: T): PreparedPutObject.Builder<T> {
    return this.`object`(obj)
}

fun <T : Any> PreparedDelete.Builder.obj(obj: T): PreparedDeleteObject.Builder<T> {
    return this.`object`(obj)
}

fun StorIOSQLite.putBlocking(obj: Any): PutResult {
    return put().obj(obj).prepare().executeAsBlocking()
}

fun StorIOSQLite.putAsObservable(obj: Any): Observable<PutResult> {
    // The onError callback prints the stack trace of any error the stream emits.
    return put().obj(obj).prepare().asRxObservable().onError { it.printStackTrace() }
}

fun <T> StorIOSQLite.putListBlocking(list: List<T>): PutResults<T> {
    return put().objects(list).prepare().executeAsBlocking()
}

fun <T> StorIOSQLite.putListAsObservable(list: List<T>): Observable<PutResults<T>> {
    return put().objects(list).prepare().asRxObservable().onError { it.printStackTrace() }
}

fun <T> StorIOSQLite.getBlocking(cls: Class<T>, query: Query): T? {
    return get().obj(cls).withQuery(query).prepare().executeAsBlocking()
}

fun <T> StorIOSQLite.getListBlocking(cls: Class<T>, query: Query): List<T> {
    return get().listOfObjects(cls).withQuery(query).prepare().executeAsBlocking()
}

fun <T> StorIOSQLite.getAsObservable(cls: Class<T>, query: Query): Observable<T> {
    return get().obj(cls).withQuery(query).prepare().asRxObservable().onError { it.printStackTrace() }
}

fun <T> StorIOSQLite.getOneAsObservable(cls: Class<T>, query: Query): Observable<T> {
    // StorIO's observable emits again when the queried tables change, and take(1) completes the
    // stream after the first result.
    return get().obj(cls).withQuery(query).prepare().asRxObservable().take(1).onError { it.printStackTrace() }
}

fun <T> StorIOSQLite.getListAsObservable(cls: Class<T>, query: Query): Observable<List<T>> {
    return get().listOfObjects(cls).withQuery(query).prepare().asRxObservable().onError { it.printStackTrace() }
}

fun <T> StorIOSQLite.getOneListAsObservable(cls: Class<T>, query: Query): Observable<List<T>> {
    // Same single-result behaviour as getOneAsObservable, but without the error-logging callback.
    return get().listOfObjects(cls).withQuery(query).prepare().asRxObservable().take(1)
}

fun StorIOSQLite.deleteBlocking(obj: Any): DeleteResult {
    return delete().obj(obj).prepare().executeAsBlocking()
}

fun StorIOSQLite.deleteBlocking(query: DeleteQuery): DeleteResult {
    // Deletes whatever rows the query matches, not a mapped object.
    return delete().byQuery(query).prepare().executeAsBlocking()
}

fun <T> StorIOSQLite.deleteListAsObservable(list: List<T>): Observable<DeleteResults<T>> {
    return delete().objects(list).prepare().asRxObservable()
}

inline fun<reified T> genericType(): Type {
    // The anonymous TypeToken subclass keeps T's full generic type, so genericType<List<Long>>()
    // can be passed to json(column, type) or jsonOrNull.
    return object: TypeToken<T>() {}.getType()
}
