/*
 * Single-result callback; being contravariant, a broader receiver can accept narrower results.
 */
package com.elrilix.whitelabel.domain.base

/**
 * Receives the result of a use case; null when the work failed.
 */
interface OnUseCaseResult<in T> {
    fun onFinished(output: T?)
}
