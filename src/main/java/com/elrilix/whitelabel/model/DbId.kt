package com.elrilix.whitelabel.model

/**
 * Marks the property that holds the local row id.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class DbId
