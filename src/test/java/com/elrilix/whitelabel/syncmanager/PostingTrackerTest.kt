/*
 * Races two threads to hand the same dirty note to one PostingTracker over NoteTable, and checks
 * that exactly one of them receives the note.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.CyclicBarrier
import kotlin.concurrent.thread

/** The posting marks: one dirty row handed to two uploads at once (a table's loop and its answer's upload) is posted by one. */
class PostingTrackerTest {

    @Test
    fun aRowHandedOverTwiceAtOnceIsPostedOnce() {
        val tracker = PostingTracker(listOf(NoteTable))
        repeat(2_000) { round ->
            val note = Note(round.toLong(), null, 1L, true, null, null, 7, 800, false, null, null, "Rail loose")
            // The barrier releases both threads together so their addPosting calls overlap. Two
            // thousand rounds, each with a fresh note id, repeat the race.
            val barrier = CyclicBarrier(2)
            val taken = IntArray(2)
            List(2) { i -> thread { barrier.await(); taken[i] = tracker.addPosting(listOf(note), NoteTable).size } }.forEach { it.join() }
            // Each thread records how many rows it was given: 1 and 0 sum to 1, while both taking
            // the note sums to 2.
            assertEquals("round $round", 1, taken.sum())
        }
    }
}
