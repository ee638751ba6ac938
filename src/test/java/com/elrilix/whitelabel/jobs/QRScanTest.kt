package com.elrilix.whitelabel.jobs

import android.Manifest
import android.util.SparseArray
import android.widget.TextView
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.MainMenuController
import com.elrilix.whitelabel.controller.QRCameraController
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Project
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J15: the QR icon of the main menu opens the scanner; a scanned text that is no link is refused with the
 * "invalid QR" dialog, and a scanned form link opens that form.
 */
@RunWith(RobolectricTestRunner::class)
class QRScanTest {

    private val backend = JobRun.backend(JobRun.seed().apply {
        add("mobile_forms", JsonParser.parseString("""[{"id": 300, "name": "Ladder check", "fields": [], "deleted": false,
            "is_active": true, "date_updated": "2026-11-03T08:00:00.000000+0000"}]"""))
        add("external_reports", JsonParser.parseString("""[{"key": "FRM1", "is_active": true, "form": 300, "project": 10}]"""))
    })
    private val app = JobRun.app()

    @After
    fun stop() {
        app.syncManager.stop()
        backend.stop()
    }

    /** What the camera does: hands a decoded code to the processor the scanner set on its barcode detector. */
    @Suppress("UNCHECKED_CAST")
    private fun scan(scanner: QRCameraController, text: String) {
        val cameraSource = QRCameraController::class.java.getDeclaredField("cameraSource").apply { isAccessible = true }.get(scanner)!!
        val detector = fieldOfType(fieldOfType(cameraSource, Runnable::class.java), Detector::class.java)
        val processor = fieldOfType(detector, Detector.Processor::class.java) as Detector.Processor<Barcode>
        val barcode = Barcode().apply { rawValue = text; displayValue = text; format = Barcode.QR_CODE }
        processor.receiveDetections(Detector.Detections(SparseArray<Barcode>().apply { put(0, barcode) }, Frame.Metadata(), true))
    }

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
        val instance = wrappers.getDeclaredField("zza").apply { isAccessible = true }.get(null)
        wrappers.getDeclaredField("zzb").apply { isAccessible = true }.set(instance, null)
        Class.forName("com.google.android.gms.common.internal.zzag").getDeclaredField("zzb").apply { isAccessible = true }.setBoolean(null, false)
    }

    @Test
    fun scannedFormLinkOpensTheFormAndOtherTextIsRefused() {
        forgetPlayServicesManifestRead()
        JobRun.login()
        val db = app.syncManager.db
        assertTrue("form and project not downloaded", JobRun.waitFor {
            db.getBlocking(Form::class.java, FormTable.externalIdQuery(300)) != null &&
                db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(10)) != null
        })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val top = { main.router.backstack.lastOrNull()?.controller() }
        assertTrue("main menu not shown", JobRun.waitFor { top() is MainMenuController })

        shadowOf(main).clickMenuItem(R.id.qr_code)
        assertTrue("scanner not opened", JobRun.waitFor { (top() as? QRCameraController)?.isAttached == true })
        val scanner = top() as QRCameraController

        scan(scanner, "not a link")
        val refusal = main.getString(R.string.invalid_qr)
        assertTrue("invalid code not refused", JobRun.waitFor {
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.messageTv)?.text?.toString() == refusal
        })
        assertTrue(top() is QRCameraController)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.okBtn)!!.performClick()

        scan(scanner, "http://localhost:8787/share/assigned/external_form/FRM1/")
        assertTrue("form not opened", JobRun.waitFor { top() is FormController })
        assertEquals("Ladder check", (top() as FormController).viewModel.form.name)
    }
}
