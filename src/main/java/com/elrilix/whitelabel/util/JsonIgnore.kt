/*
 * Gson asks shouldSkipField for every field and skips it when the field carries the annotation;
 * runtime retention is what lets getAnnotation see it. No whole class is ever excluded.
 */
package com.elrilix.whitelabel.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Marks a model field that the app doesn't send: the app's Gson doesn't write it, but reads it from the server.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonIgnore

class JsonIgnoreExclusionStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(JsonIgnore::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
