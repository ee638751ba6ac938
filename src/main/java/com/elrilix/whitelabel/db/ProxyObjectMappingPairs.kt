/*
 * Pairs two model classes directly with StorIO SQLite type mappings from ObjectMapping. Unlike the
 * table-driven mapping sets, these entries carry no table companion. Each call returns a new list.
 */
package com.elrilix.whitelabel.db

import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.MinimalAnswer
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping

internal object ProxyObjectMappingPairs : () -> ArrayList<Pair<Class<*>, SQLiteTypeMapping<*>>> {

    override fun invoke(): ArrayList<Pair<Class<*>, SQLiteTypeMapping<*>>> {
        val result = ArrayList<Pair<Class<*>, SQLiteTypeMapping<*>>>()
        result.add(Pair(ClientAppQuestion::class.java, ObjectMapping.CLIENT_APP_QUESTION))
        result.add(Pair(MinimalAnswer::class.java, ObjectMapping.MINIMAL_ANSWER))
        return result
    }
}
