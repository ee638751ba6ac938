/*
 * First clears manager.isFetchingAssets, then calls fetchRemote(retry, true) with the retry flag
 * given at construction.
 */
package com.elrilix.whitelabel.syncmanager

internal class FetchRemoteAfterAssets(
    private val manager: FetchDataManager,
    private val retry: Boolean
) : (Unit) -> Unit
{
    override fun invoke(p1: Unit)
    {
        manager.isFetchingAssets = false
        manager.fetchRemote(retry, true)
    }
}
