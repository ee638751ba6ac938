package com.elrilix.whitelabel.model

/**
 * Marks a type of a value that is not kept in the model's own table.
 */
@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoDB
