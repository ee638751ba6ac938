/*
 * Stores values of mixed types under string keys in a HashMap and reads them back with typed
 * getters. Reads use safe casts, so a missing key, a stored null or a value of another type gives
 * null or the given default. No conversion is done: an Int stored under a key reads as null
 * through longOrNull. The writers return the bundle, so calls can be chained.
 */
package com.elrilix.whitelabel.util

import kotlin.reflect.KClass

open class JvmBundle {
    protected var map: MutableMap<String, Any?> = HashMap()

    /**
     * True even when the key was written with a null value, because the put methods store null
     * entries.
     */
    fun has(key: String) = key in this.map
    fun booleanOrNull(key: String) = this.map[key] as? Boolean
    fun booleanOrDefault(key: String, default: Boolean) = (this.map[key] as? Boolean) ?: default
    fun string(key: String) = this.map[key] as? String
    fun string(key: String, default: String) = (this.map[key] as? String) ?: default
    fun charSequence(key: String) = this.map[key] as? CharSequence
    fun intOrNull(key: String) = this.map[key] as? Int
    fun intOrDefault(key: String, default: Int) = (this.map[key] as? Int) ?: default
    fun longOrNull(key: String) = this.map[key] as? Long
    fun longOrDefault(key: String, default: Long) = (this.map[key] as? Long) ?: default
    // Short names the view models read with; long_ is the same nullable read as long.
    fun long(key: String) = longOrNull(key)
    fun long(key: String, default: Long) = longOrDefault(key, default)
    fun long_(key: String) = longOrNull(key)
    fun boolean(key: String) = booleanOrNull(key)
    fun boolean(key: String, default: Boolean) = booleanOrDefault(key, default)
    fun int(key: String) = intOrNull(key)
    fun floatOrNull(key: String) = this.map[key] as? Float
    fun floatOrDefault(key: String, default: Float) = (this.map[key] as? Float) ?: default
    fun bundle(key: String) = this.map[key] as? JvmBundle
    fun bundleList(key: String) = this.map[key] as? JvmBundleList
    fun stringList(key: String) = this.map[key] as? StringList
    fun longList(key: String) = this.map[key] as? LongList

    /**
     * Reads a class name written by put(key, KClass) and loads it with Class.forName, which throws
     * if the name cannot be loaded; the cast to KClass<T> is unchecked.
     */
    fun <T: Any> kClass(key: String) = this.string(key)?.let { Class.forName(it).kotlin as KClass<T> }

    fun put(key: String, value: Boolean?) = this.apply { map[key] = value }
    fun put(key: String, value: String?) = this.apply { map[key] = value }
    fun put(key: String, value: CharSequence?) = this.apply { map[key] = value }
    fun put(key: String, value: Int?) = this.apply { map[key] = value }
    fun put(key: String, value: Long?) = this.apply { map[key] = value }
    fun put(key: String, value: Float?) = this.apply { map[key] = value }
    fun put(key: String, value: JvmBundle?) = this.apply { map[key] = value }
    /**
     * Stored as the bundle returned by toBundle(), so it is read back with bundle(key).
     */
    fun put(key: String, value: JvmBundleable?) = this.apply { map[key] = value?.toBundle() }
    fun putBundleList(key: String, value: List<JvmBundle>?) = this.apply { map[key] = value?.let { JvmBundleList(it) } }
    /**
     * Unlike the other writers, a null list leaves the key and any earlier value untouched instead
     * of storing null.
     */
    fun putStringList(key: String, value: List<String>?) = this.apply { value?.let { map[key] = StringList(it) } }
    fun putLongList(key: String, value: List<Long>?) = this.apply { value?.let { map[key] = LongList(it) } }
    fun put(key: String, value: KClass<*>?) = this.apply { map[key] = value?.java?.name }

    /**
     * Returns the map's key view, which reflects later puts.
     */
    fun keySet(): Set<String> = this.map.keys
    operator fun get(key: String): Any? {
        return map[key]
    }
}
