package com.elrilix.whitelabel.model

/**
 * Marks a type of a value that the server sets and the app never changes.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class ReadOnly
