package com.elrilix.whitelabel.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Marks a model field that stays on the device: the app's Gson neither writes nor reads it.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonIgnore

class JsonIgnoreExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(JsonIgnore::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
