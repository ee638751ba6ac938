/*
 * Streaming callback for use cases that deliver their results in several parts.
 */
package com.elrilix.whitelabel.domain.base

/**
 * Receives each partial result of a use case, then one call to [onFinished] when no more follow.
 */
interface OnUseCaseResultWithFinish<in T> {
    fun onResult(output: T)
    fun onFinished()
}
