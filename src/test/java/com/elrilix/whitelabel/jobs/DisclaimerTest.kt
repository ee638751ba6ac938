package com.elrilix.whitelabel.jobs

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J3: the "Disclaimer" link on the login screen opens the disclaimer text; Accept returns to the login screen. */
@RunWith(RobolectricTestRunner::class)
class DisclaimerTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    private fun find(root: View, test: (View) -> Boolean): View? {
        if (root.isShown && test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }

    @Test
    fun disclaimerLinkShowsTheTextAndAcceptReturns() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        JobRun.waitFor { find(root) { it.id == R.id.txtDisclaimer } != null }
        val link = find(root) { it.id == R.id.txtDisclaimer } as TextView
        val text = link.text as Spanned
        val start = text.indexOf("Disclaimer")
        text.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(link)

        val disclaimer = activity.getString(R.string.app_disclaimer_text)
        assertTrue("disclaimer text not shown", JobRun.waitFor { find(root) { it is TextView && it.text.toString() == disclaimer } != null })
        val accept = find(root) { it.id == R.id.btnAccept }
        assertNotNull(accept)
        accept!!.performClick()
        assertTrue("login screen not back", JobRun.waitFor { find(root) { it.id == R.id.txtDisclaimer } != null })
        assertEquals(null, find(root) { it is TextView && it.text.toString() == disclaimer })
    }
}
