/*
 * Simulates connectivity loss through Robolectric's ConnectivityManager shadow and checks how sync
 * reacts. One test goes offline once the project list has loaded and records an observation. It
 * then opens the sync manager from the toolbar and checks that the observation is pending there,
 * absent from the backend, and reopens on tap. The other test switches the network on and off
 * quickly and checks that the app's connected flag is still false after a wait. network() drives
 * three channels: the active network info, the connectivity broadcast and the registered network
 * callbacks.
 */
package com.elrilix.whitelabel.jobs

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.elrilix.whitelabel.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import start.Device

/**
 * An observation recorded while the device is offline stays to be sent; the sync icon in the toolbar opens the
 * sync manager, which lists it as pending, and a tap on its row reopens it. Uploads wait for a connection that lasts.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineSyncTest {

    /**
     * Reuses the observations seed, so the project has the category and question tapped below.
     */
    private val backend = JobRun.backend(ObservationsTest.seed())

    @After
    fun stop() = JobRun.stop(backend)

    @Test
    fun observationRecordedOfflineIsListedAsPendingAndOpensOnTap() {
        val device = JobRun.device()
        device.step("click \"PROJECTS\"")
        device.waitFor("Harbour Tower")
        // Goes offline only after the project list has loaded, so the data needed for recording is
        // already stored.
        goOffline(device)
        device.steps("""
            click "Harbour Tower"
            click "OBSERVATIONS"
            click btnCreate
            type editTitle Deck walk
            click "Fall protection"
            click "Guard rails in place?"
            click btnYes
            click "Finished"
            """)
        tapSyncIcon(device)
        device.waitFor("Deck walk")
        assertTrue(device.screen(), device.texts().containsAll(listOf("SYNC MANAGER", "Observation")))
        // The backend is checked right after the sync manager lists the observation, so no row may
        // carry its title yet.
        assertTrue("uploaded while offline", backend.collection("observations_mobile").none { it.get("title").asString == "Deck walk" })

        device.step("click \"Deck walk\"")
        assertTrue(device.screen(), device.texts().containsAll(listOf("OBSERVATIONS", "Deck walk", "Finished")))
    }

    /** A connection that lasts less than the 5 s the app waits for doesn't bring it back online, even 5 s later. */
    @Test
    fun shortLivedConnectionKeepsTheAppOffline() {
        val device = JobRun.device(login = false)
        goOffline(device)
        network(device, true)
        network(device, false)
        // Sleeps one second past the 5 s the app waits, so a delayed reconnect would already have
        // fired.
        Thread.sleep(6_000)
        // Compared with false, so a null value fails as well.
        assertEquals(false, JobRun.app().syncManager.connected.value)
    }

    private fun goOffline(device: Device) {
        network(device, false)
        // Waits until the app's connected flag turns false; a failed wait fails the test at this
        // point.
        assertTrue("the app still sees a network", JobRun.waitFor { JobRun.app().syncManager.connected.value == false })
    }

    /** The device gets or loses its network: the active network, the system's connectivity broadcast and its network callbacks. */
    private fun network(device: Device, on: Boolean) {
        val manager = device.activity.getSystemService(ConnectivityManager::class.java)
        val state = if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        // The detailed state is looked up by the coarse state's name, and the connected flag
        // follows on, so both match CONNECTED or DISCONNECTED.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name),
            ConnectivityManager.TYPE_WIFI, 0, on, state))
        // Sent for receivers registered for the system's connectivity-change action.
        device.activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The callbacks are copied with toList before the loop, so a callback that registers or
        // unregisters during the loop does not disturb it.
        shadowOf(manager).networkCallbacks.toList().forEach {
            if (on) it.onAvailable(ShadowNetwork.newInstance(0)) else it.onLost(ShadowNetwork.newInstance(0))
        }
    }

    /** A tap on the toolbar's navigation button, which shows the sync icon. */
    private fun tapSyncIcon(device: Device) {
        val toolbar = device.activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton && it.isShown }.performClick()
        device.idle()
    }
}
