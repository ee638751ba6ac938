/*
 * Stamps a model's per-field metadata, then writes the model with the StorIO put helpers.
 * stampMetadata finds a Map field named metadata by reflection and loads the stored row by local
 * id through ObjectMapping. It then serializes both with one Gson and stamps every key that
 * differs. The remove methods are soft deletes that go through the same stamped put.
 */
package com.elrilix.whitelabel.db

import android.content.SharedPreferences
import android.util.Log
import com.elrilix.whitelabel.extensions.putAsObservable
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.network.TypeAdapters
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.TimeSyncManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import rx.Observable

/**
 * Writes models like the StorIO put helpers do, but first stamps the model's field metadata
 * ("fieldmeta"): every field whose value differs from the stored row gets a MetaInfo with the
 * current user and the server-aligned time of the change. The server uses these stamps to merge
 * edits of the same object made on several devices.
 */
class DbMetadataHelper(
    val db: StorIOSQLite,
    val sharedPreferences: SharedPreferences,
    val accountManager: AccountManager
) {
    private val timeSyncManager = TimeSyncManager(sharedPreferences)
    private val gson = GsonBuilder().registerTypeAdapterFactory(TypeAdapters()).create()
    /**
     * Null until setUserId is called; while it is null, stamps use the AccountManager user.
     */
    private var userId: Long? = null

    /**
     * Offset in milliseconds between the server clock and the device clock.
     */
    val currentOffsetFromManager: Long
        /**
         * The JVM name keeps this getter from clashing with getCurrentOffsetFromManager below,
         * which would otherwise be its JVM name as well.
         */
        @JvmName("currentOffsetFromManager") get() = timeSyncManager.getCurrentOffset()

    fun getCurrentOffsetFromManager(): Long = currentOffsetFromManager

    fun setUserId(userId: Long?) {
        this.userId = userId
    }

    /**
     * Stamping runs first because loadStored must read the row as it was before this write.
     */
    fun putBlocking(model: Any): PutResult {
        stampMetadata(model)
        return db.putBlocking(model)
    }

    fun <T> putListBlocking(list: List<T>): PutResults<T> {
        // Null entries are skipped for stamping but are still handed to putListBlocking.
        list.forEach { it?.let { model -> stampMetadata(model) } }
        return db.putListBlocking(list)
    }

    /**
     * defer moves the stamping, and its blocking read of the stored row, to subscription time; it
     * runs again on each subscription.
     */
    fun putAsObservable(model: Any): Observable<PutResult> = Observable.defer {
        stampMetadata(model)
        db.putAsObservable(model)
    }

    fun <T> putListAsObservable(list: List<T>): Observable<PutResults<T>> = Observable.defer {
        list.forEach { it?.let { model -> stampMetadata(model) } }
        db.putListAsObservable(list)
    }

    /**
     * Removing marks the row deleted and dirty; the sync deletes it on the server, or locally
     * when it never reached the server.
     */
    fun removeBlocking(image: Image): PutResult {
        image.isDeleted = true
        image.dirtyAt = System.currentTimeMillis()
        return putBlocking(image)
    }

    fun removeBlocking(signature: Signature): PutResult {
        signature.isDeleted = true
        signature.dirtyAt = System.currentTimeMillis()
        return putBlocking(signature)
    }

    fun removeBlocking(sketch: Sketch): PutResult {
        sketch.isDeleted = true
        sketch.dirtyAt = System.currentTimeMillis()
        return putBlocking(sketch)
    }

    /**
     * Models without a "metadata" map are left as they are. A model never stored has all its
     * fields stamped.
     */
    private fun stampMetadata(model: Any) {
        val metadataField = findMetadataField(model.javaClass) ?: return
        try {
            val changed = gson.toJsonTree(model).asJsonObject
            val stored = loadStored(model)?.let { gson.toJsonTree(it).asJsonObject } ?: JsonObject()
            // A copy, so the model's own map stays untouched until the set below; a null field
            // value starts an empty map.
            @Suppress("UNCHECKED_CAST")
            val metadata = LinkedHashMap((metadataField.get(model) as? Map<String, MetaInfo>) ?: emptyMap())
            // Server-aligned time: with a device time of 1,000,000 ms and an offset of 2,500 ms,
            // the stamp is made from 1,002,500 ms.
            val time = ISO8601Date.formatMetadata(System.currentTimeMillis() + currentOffsetFromManager)
            val user = userId ?: accountManager.user?.id
            // A field set to null is left out by Gson, so the keys of both sides are compared
            (changed.keySet() + stored.keySet())
                .filter { key -> key !in LOCAL_KEYS && stored.get(key) != changed.get(key) }
                .forEach { key -> metadata[key] = MetaInfo(userId = user, updateTime = time) }
            // Example: the stored row is {name:"A", url:"x"} and the model is {name:"B",
            // url:null}. Gson drops the null url, so both name and url are stamped.
            metadataField.set(model, metadata)
        } catch (e: Exception) {
            // A failure here only skips the stamping; the caller still puts the model.
            Log.e(LOG_TAG, "Could not stamp the metadata of $model", e)
        }
    }

    private fun loadStored(model: Any): Any? {
        // Only a DbModel with a local id can have a stored row; anything else counts as never
        // stored.
        val id = (model as? DbModel)?._id ?: return null
        // The match is on the exact class, so a subclass of a mapped model finds no mapping and
        // has all its fields stamped.
        val mapping = ObjectMapping.ObjectMappingSet.ALL.firstOrNull { it.cls == model.javaClass } ?: return null
        // A blocking read on the calling thread; StorIO gives null when no row has this id.
        return db.get().`object`(mapping.cls).withQuery(mapping.table.idQuery(id)).prepare().executeAsBlocking()
    }

    /**
     * Walks from the class up through its superclasses, stopping before Object, so a metadata
     * field declared in a base model is found; the nearest declaration wins.
     */
    private fun findMetadataField(cls: Class<*>): java.lang.reflect.Field? {
        var current: Class<*>? = cls
        while (current != null && current != Any::class.java) {
            current.declaredFields.firstOrNull { it.name == METADATA_FIELD && Map::class.java.isAssignableFrom(it.type) }?.let {
                it.isAccessible = true
                return it
            }
            current = current.superclass
        }
        return null
    }

    companion object {
        private const val LOG_TAG = "DbMetadataHelper"
        private const val METADATA_FIELD = "metadata"
        // The metadata itself and the local bookkeeping fields are never stamped
        private val LOCAL_KEYS = setOf("fieldmeta", METADATA_FIELD, "_id", "dirtyAt")
    }
}
