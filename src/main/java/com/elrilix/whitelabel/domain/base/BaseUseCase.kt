/*
 * Base for use cases that run synchronously for their side effects alone.
 */
package com.elrilix.whitelabel.domain.base

/**
 * A use case that does its work in [run] and returns nothing.
 */
abstract class BaseUseCase {
    abstract fun run()
}
