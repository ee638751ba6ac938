/*
 * Named ArrayList subclasses exist because generic element types are erased at runtime, so a plain
 * ArrayList of strings and one of longs could not be told apart by class.
 */
package com.elrilix.whitelabel.util

/**
 * List types a JvmBundle can hold; toAndroidBundle/toJvmBundle tell them apart by class.
 */
class JvmBundleList : ArrayList<JvmBundle> {
    constructor(capacity: Int) : super(capacity)
    constructor(list: Collection<JvmBundle>) : super(list)
}

class StringList(list: Collection<String>) : ArrayList<String>(list)

class LongList(list: Collection<Long>) : ArrayList<Long>(list)

/**
 * Something that can be stored in a JvmBundle as a nested bundle.
 */
interface JvmBundleable {
    fun toBundle(): JvmBundle
}
