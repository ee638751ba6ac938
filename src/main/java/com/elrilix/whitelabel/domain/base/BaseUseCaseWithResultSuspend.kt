/*
 * Base for use cases that must be run inside a coroutine.
 */
package com.elrilix.whitelabel.domain.base

/**
 * A use case that returns its result from a coroutine.
 */
abstract class BaseUseCaseWithResultSuspend<T> {
    abstract suspend fun run(): T
}
