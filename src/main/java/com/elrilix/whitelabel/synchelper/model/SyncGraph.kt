/*
 * Nodes link both ways: addChild creates the child list on first use and points the child back at
 * this node.
 */
package com.elrilix.whitelabel.synchelper.model

/**
 * A node of the sync graph: one synchronization item with links to its parent and children. Two
 * nodes are equal when they hold equal items.
 */
class SyncGraph(val data: Synchronization) {

    var parent: SyncGraph? = null
    var childs: MutableList<SyncGraph>? = null

    /**
     * Links the child under this node and sets this node as the child's parent.
     */
    fun addChild(child: SyncGraph) {
        val list = childs ?: mutableListOf<SyncGraph>().also { childs = it }
        // Equality uses only data, so a node whose item equals a listed one is not added twice.
        if (!list.contains(child)) {
            list.add(child)
        }
        // Runs even for a duplicate. The child is also not removed from a previous parent's list.
        child.parent = this
    }

    override fun equals(other: Any?): Boolean = other is SyncGraph && other.data == data

    override fun hashCode(): Int = data.hashCode()

    override fun toString(): String = "SyncGraph(${data.toShortString()}, childs: ${childs?.size ?: 0})"
}
