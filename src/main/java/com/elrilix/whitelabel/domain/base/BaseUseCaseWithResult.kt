/*
 * Base for synchronous use cases whose caller needs a value back.
 */
package com.elrilix.whitelabel.domain.base

/**
 * A use case that does its work in [run] and returns its result.
 */
abstract class BaseUseCaseWithResult<T> {
    abstract fun run(): T
}
