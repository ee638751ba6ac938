/*
 * Opens the QR scanner from the main menu and feeds it decoded text directly, bypassing the
 * camera. scan walks by reflection from the controller's cameraSource field to a Runnable it
 * holds, then to that Runnable's Detector, then to the detector's Processor, and hands the
 * processor one QR barcode. forgetPlayServicesManifestRead must run before the device is created,
 * so that Play services reads this test's app. The seed links the external report key FRM1 to form
 * 300 on project 10, so the scanned link opens that form.
 */
package com.elrilix.whitelabel.jobs

import android.util.SparseArray
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.controller.QRCameraController
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The QR icon of the main menu opens the scanner; a scanned text that is no link is refused with the
 * "invalid QR" dialog, and a scanned form link opens that form. The camera is played by [scan].
 */
@RunWith(RobolectricTestRunner::class)
class QRScanTest {

    /**
     * apply adds both collections to the seed object before the backend is built from it.
     */
    private val backend = JobRun.backend(JobRun.seed().apply {
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Ladder check", "fields": [], "deleted": false,
            "is_active": true, "date_updated": "2026-11-03T08:00:00.000000+0000"}]"""))
        // The key FRM1 matches the last path segment of the link scanned in the test, and form 300
        // is the form seeded above.
        add("external_reports", JsonParser.parseString("""[{"key": "FRM1", "is_active": true, "form": 300, "project": 10}]"""))
    })

    @After
    fun stop() = JobRun.stop(backend)

    /** What the camera does: hands a decoded code to the processor the scanner set on its barcode detector. */
    @Suppress("UNCHECKED_CAST")
    private fun scan(scanner: QRCameraController, text: String) {
        // getDeclaredField looks only at QRCameraController itself, not its superclasses; the !!
        // fails if cameraSource is still null.
        val cameraSource = QRCameraController::class.java.getDeclaredField("cameraSource").apply { isAccessible = true }.get(scanner)!!
        // The inner call finds the first non-null Runnable field of the camera source; the outer
        // call finds the Detector that this Runnable holds.
        val detector = fieldOfType(fieldOfType(cameraSource, Runnable::class.java), Detector::class.java)
        val processor = fieldOfType(detector, Detector.Processor::class.java) as Detector.Processor<Barcode>
        // rawValue and displayValue get the same text, so the scanner sees the same string
        // whichever one it reads.
        val barcode = Barcode().apply { rawValue = text; displayValue = text; format = Barcode.QR_CODE }
        // One barcode is put at key 0 with empty frame metadata, and true marks the detector as
        // operational.
        processor.receiveDetections(Detector.Detections(SparseArray<Barcode>().apply { put(0, barcode) }, Frame.Metadata(), true))
    }

    /**
     * Searches declared fields from the runtime class up to Object and returns the value of the
     * first field whose type is assignable to type and whose value is not null. Null fields are
     * skipped, so a later non-null field wins. If nothing is found, error throws an
     * IllegalStateException that names the type and the owner class.
     */
    private fun fieldOfType(owner: Any, type: Class<*>): Any {
        var cls: Class<*>? = owner.javaClass
        while (cls != null) {
            cls.declaredFields.filter { type.isAssignableFrom(it.type) }
                .firstNotNullOfOrNull { it.apply { isAccessible = true }.get(owner) }?.let { return it }
            cls = cls.superclass
        }
        error("no ${type.simpleName} in ${owner.javaClass}")
    }

    /**
     * Play services keeps for the whole JVM the package manager of the first app it met and what it read from its
     * manifest; under Robolectric each test has a new app, so both are dropped and read again from this one.
     */
    private fun forgetPlayServicesManifestRead() {
        val wrappers = Class.forName("com.google.android.gms.common.wrappers.Wrappers")
        // zza is read as a static field with get(null); zzb is then cleared on that instance, not
        // statically.
        val instance = wrappers.getDeclaredField("zza").apply { isAccessible = true }.get(null)
        wrappers.getDeclaredField("zzb").apply { isAccessible = true }.set(instance, null)
        Class.forName("com.google.android.gms.common.internal.zzag").getDeclaredField("zzb").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun scannedFormLinkOpensTheFormAndOtherTextIsRefused() {
        // Must come before JobRun.device(), which creates the app whose manifest Play services has
        // to read.
        forgetPlayServicesManifestRead()
        val device = JobRun.device()
        device.step("menu qr_code")
        // The last backstack entry is the screen the menu tap just pushed; the cast fails if that
        // screen is not the scanner.
        val scanner = (device.activity as MainActivity).router.backstack.last().controller() as QRCameraController

        scan(scanner, "not a link")
        // Lets the pending UI work run so the refusal dialog is showing before its text is read.
        device.idle()
        assertTrue("This QR code is not valid for this app." in device.texts())
        // Closing the dialog returns to the same scanner, which receives the second scan.
        device.step("click okBtn")

        scan(scanner, "http://localhost:8787/assigned/external_form/FRM1/")
        // Opening the form is asynchronous, so the test waits for its name to appear.
        device.waitFor("Ladder check")
        assertTrue(device.texts().containsAll(listOf("MOBILE FORMS", "Ladder check")))
    }
}
