/*
 * Pairs a Kotlin class reference with an integer count, compared and copied by value.
 */
package com.elrilix.whitelabel.util

import kotlin.reflect.KClass

data class FetchEntity(val name: KClass<*>, val countLeft: Int)
