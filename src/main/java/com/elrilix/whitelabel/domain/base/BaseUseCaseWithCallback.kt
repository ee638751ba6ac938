/*
 * Base for use cases that report completion through OnUseCaseFinished.
 */
package com.elrilix.whitelabel.domain.base

/**
 * A use case whose work may end later; the callback is told when it has finished.
 */
abstract class BaseUseCaseWithCallback {
    abstract fun run(callback: OnUseCaseFinished)
}
