/*
 * Converts between JvmBundle and Android Bundle in both directions, and builds a ViewModel from a
 * JvmBundle by reflection. List values are stored in the Android Bundle under type prefixes, which
 * toJvmBundle reads to pick the list type and then strips off. Nested bundles are converted
 * recursively, and any unsupported value type throws RuntimeException.
 */
package com.elrilix.whitelabel.extensions

import android.os.Bundle
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.JvmBundleList
import com.elrilix.whitelabel.util.LongList
import com.elrilix.whitelabel.util.StringList
import com.elrilix.whitelabel.viewmodel.ViewModel
import kotlin.reflect.jvm.javaType

/**
 * Values are matched by runtime type, and String is tested before CharSequence so plain strings go
 * through putString.
 */
fun JvmBundle.toAndroidBundle(): Bundle = Bundle().also {
    keySet().forEach { key ->
        when (val value = get(key)) {
            is Boolean -> it.putBoolean(key, value)
            is Int -> it.putInt(key, value)
            is Long -> it.putLong(key, value)
            is Float -> it.putFloat(key, value)
            is String -> it.putString(key, value)
            is CharSequence -> it.putCharSequence(key, value)
            is JvmBundle -> it.putBundle(key, value.toAndroidBundle())
            is JvmBundleList -> it.putParcelableArrayList(bundleListPrefix+key, ArrayList(value.map { b -> b.toAndroidBundle() }))
            is StringList -> it.putStringArrayList(stringListPrefix+key, value)
            is LongList -> it.putLongArray(longListPrefix+key, value.toLongArray())
            // Null values are skipped, so the key is absent from the result.
            null -> Unit
            else -> throw RuntimeException("Invalid type for key $key. Value = $value")
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T : ViewModel> JvmBundle.toViewModel(): T = kClass<T>("ViewModel.class")?.also {
    // Only a constructor with exactly one JvmBundle parameter qualifies. The first match is called
    // with this bundle, and the return inside the lambda exits the whole function.
    it.constructors.filter {
        it.parameters.size == 1 && it.parameters.first().type.javaType == JvmBundle::class.java
    }.firstOrNull()?.also {
        return it.call(this@toViewModel) as T
    }
}.run {
    // Reached only when no class or no matching constructor was found, because success has already
    // returned.
    throw RuntimeException("JvmBundle could not be converted to a ViewModel")
}

private const val bundleListPrefix = "jvmBundleList_"
private const val stringListPrefix = "stringBundleList_"
private const val longListPrefix = "longBundleList_"

fun Bundle.toJvmBundle(): JvmBundle = JvmBundle().also { jvmBundle ->
    keySet().forEach { key ->
        when {
            // For example, stringBundleList_items is restored as a StringList under items. The !!
            // requires the prefixed key to hold the matching array type.
            key.startsWith(bundleListPrefix) -> getParcelableArrayList<Bundle>(key)!!.let { parcelableList ->
                jvmBundle.putBundleList(key.substringAfter(bundleListPrefix), JvmBundleList(parcelableList.size).also { it.addAll(parcelableList.map { it.toJvmBundle() }) })
            }
            key.startsWith(stringListPrefix) -> getStringArrayList(key)!!.let { stringList ->
                jvmBundle.putStringList(key.substringAfter(stringListPrefix), StringList(stringList))
            }
            key.startsWith(longListPrefix) -> getLongArray(key)!!.let { longList ->
                jvmBundle.putLongList(key.substringAfter(longListPrefix), LongList(longList.asList()))
            }
            else -> {
                // A null value falls through to else and throws, unlike toAndroidBundle, which
                // skips nulls.
                when (val value = get(key)) {
                    is Boolean -> jvmBundle.put(key, value)
                    is Int -> jvmBundle.put(key, value)
                    is Long -> jvmBundle.put(key, value)
                    is Float -> jvmBundle.put(key, value)
                    is String -> jvmBundle.put(key, value)
                    is CharSequence -> jvmBundle.put(key, value)
                    is Bundle -> jvmBundle.put(key, value.toJvmBundle())
                    else -> throw RuntimeException("Invalid type for key $key. Value = $value")
                }

            }
        }
    }
}
