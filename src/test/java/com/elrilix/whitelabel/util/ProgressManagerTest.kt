/*
 * Six threads each report one class to a shared ProgressManager 300 times, adding 2 and then
 * reporting 1 twice. Every class therefore ends with 600 added and 600 reported, and the fetch
 * must read as over, with progress at 100.
 */
package com.elrilix.whitelabel.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ProgressManagerTest {

    /** Each class's pages are reported on its own fetch thread; a lost count would keep the fetch running for good. */
    @Test
    fun fetchEndsWhenClassesReportFromSeveralThreads() {
        val progress = ProgressManager()
        val classes = listOf(String::class, Int::class, Long::class, Double::class, Char::class, Boolean::class)
        classes.map { cls ->
            Thread {
                repeat(300) {
                    progress.addEntity(cls, 2)
                    progress.changeEntity(cls, 1)
                    progress.changeEntity(cls, 1)
                }
            }.apply { start() }
        }.forEach { it.join() }
        assertFalse("a later fetch would never start", progress.isFetching())
        assertEquals(100, progress.progress.value)
    }
}
