package com.elrilix.whitelabel.model

/**
 * Marks the property that holds the server id.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class ExternalId
