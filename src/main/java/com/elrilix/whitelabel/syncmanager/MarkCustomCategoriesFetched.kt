/*
 * Sets the given preference key to true; apply() updates memory at once and writes to disk later.
 */
package com.elrilix.whitelabel.syncmanager

internal class MarkCustomCategoriesFetched(
    private val manager: FetchDataManager,
    private val key: String
) : (Unit) -> Unit
{
    override fun invoke(p1: Unit)
    {
        manager.sharedPrefs.edit().putBoolean(key, true).apply()
    }

}
