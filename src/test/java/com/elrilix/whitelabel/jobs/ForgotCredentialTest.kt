package com.elrilix.whitelabel.jobs

import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel
import com.elrilix.whitelabel.viewmodel.ValueNotEnteredException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J2: "Forgot username" / "Forgot password" send the backend's mail, signed out. */
@RunWith(RobolectricTestRunner::class)
class ForgotCredentialTest {

    private val backend = JobRun.backend(JobRun.seed())
    private val app = JobRun.app()

    @After
    fun stop() = JobRun.stop(backend)

    private fun reset(type: ForgotCredentialViewModel.Type, value: String): Throwable? {
        val viewModel = ForgotCredentialViewModel.create(type)
        viewModel.enteredValue.value = value
        return JobRun.run(viewModel.resetCommand.execute(null))
    }

    @Test
    fun usernameAndPasswordRequestsReachTheBackend() {
        assertTrue(reset(ForgotCredentialViewModel.Type.USERNAME, "") is ValueNotEnteredException)
        assertNull(reset(ForgotCredentialViewModel.Type.USERNAME, "alice@example.com"))
        assertNull(reset(ForgotCredentialViewModel.Type.PASSWORD, "alice"))
        val mails = backend.collection("sent_mails").map { it.get("to").asString to it.get("about").asString }
        assertEquals(listOf("alice@example.com" to "email", "alice@example.com" to "username"), mails)
        assertTrue(reset(ForgotCredentialViewModel.Type.PASSWORD, "nobody") != null)
    }
}
