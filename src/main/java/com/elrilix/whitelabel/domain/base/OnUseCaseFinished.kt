/*
 * Callback a use case calls once its work has completed.
 */
package com.elrilix.whitelabel.domain.base

interface OnUseCaseFinished {
    fun onFinished()
}
