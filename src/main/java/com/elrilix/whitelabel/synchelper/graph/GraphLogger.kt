/*
 * Writes the sync caches to the Android debug log, either as flat lists of Synchronization items
 * and SyncGraph nodes with their parents, or as an indented tree walked depth-first from each
 * parentless node.
 */
package com.elrilix.whitelabel.synchelper.graph

import android.util.Log

import com.elrilix.whitelabel.synchelper.model.SyncGraph
import com.elrilix.whitelabel.synchelper.model.Synchronization

class GraphLogger {

    companion object {
        fun logSyncData(items: List<Synchronization>) {
            Log.d(GraphScanHelper.KEY_TAG, "log current Synchronization cash")
            items.forEach { Log.d(GraphScanHelper.KEY_TAG, "object: $it") }
        }

        fun logGraphData(items: List<SyncGraph>) {
            Log.d(GraphScanHelper.KEY_TAG, "log current Graph cash")
            items.forEach { item ->
                Log.d(GraphScanHelper.KEY_TAG, "object: ${item.data.toShortString()} parent: ${item.parent?.data?.toShortString()}")
            }
        }

        fun logGraphDataAsTree(key: String, items: List<SyncGraph>) {
            Log.d(key, "log current Graph as tree")

            // Only nodes with a null parent start a walk; every other node is printed only when
            // reached through its ancestors' childs.
            items.filter { it.parent == null }
                    .forEach {
                        Log.d(key, "find root: $it")
                        logItem(it, 0, key)
                    }
        }

        private fun logItem(node: SyncGraph, d: Int, key: String) {
            var item = ""
            // The range 1..d is empty for d = 0, so roots print just "->"; depth 2 gives "- --
            // -->".
            for (i in 1..d) {
                item += "- -"
            }
            item += "->"
            Log.d(key, "$item${node.data.toShortString()}")
            // The check covers both null and empty childs, so the !! below never meets null.
            if (node.childs.isNullOrEmpty()) {
                return
            }
            node.childs!!.forEach {
                logItem(it, d + 1, key)
            }
        }
    }
}
