/*
 * Scans barcodes through the device camera and routes the first decoded value to in-app deep-link
 * handling, a browser or an invalid-code dialog. Each attach builds a fresh detector and camera
 * source, and each detach releases that camera source. A surface callback starts the preview when
 * the surface is created and stops it when the surface is destroyed. A single flag turns the
 * stream of detection frames into one handled scan at a time. The decoded text then goes through
 * DeepLinkValidator to choose a MainActivity entry point or an external route.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.databinding.ControllerQrCameraBinding
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.util.BrowserUtil
import com.elrilix.whitelabel.util.DeepLinkValidator
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import java.io.IOException

class QRCameraController : BaseController<QRCameraViewModel> {
    companion object {
        const val TAG = "QRCameraController"
    }

    override val menuResId: Int = R.menu.qr_scanner
    /**
     * Never reassigned, so layoutResId always reports 0, and the view comes from
     * inflateBindingView instead.
     */
    private var bindingLayoutResId: Int = 0
    private var _binding: ControllerQrCameraBinding? = null
    /**
     * Throws if it is read outside the span between inflateBindingView and onDestroyView.
     */
    private val binding get() = _binding!!
    private var cameraSource: CameraSource? = null
    private lateinit var deepLinkValidator: DeepLinkValidator
    private var root: View? = null
    /**
     * Set by the first non-empty detection so later frames are ignored. It is cleared on
     * re-initialisation and after the invalid-code dialog's callback runs.
     */
    private var onBarcodeDetected: Boolean = false

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: QRCameraViewModel) : super(viewModel)

    override val layoutResId: Int get() {
        return bindingLayoutResId
    }

    override fun onBindView(view: View) {
    }

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _binding = ControllerQrCameraBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The binding is dropped before the parent teardown so the view tree is not held after the
     * view is destroyed.
     */
    override fun onDestroyView(view: View) {
        _binding = null
        super.onDestroyView(view)
    }

    override fun onAttach(view: View) {
        log("onAttach")
        super.onAttach(view)
        // A new detector, camera source and surface callback are created on every attach, which
        // pairs with the release in onDetach.
        initialiseDetectorsAndSources()
    }

    override fun onDetach(view: View) {
        log("onDetach")
        super.onDetach(view)
        cameraSource?.release()
    }

    private fun initialiseDetectorsAndSources() {
        log("initialiseDetectorsAndSources")
        val barcodeDetector = BarcodeDetector.Builder(activity!!)
            .setBarcodeFormats(Barcode.ALL_FORMATS)
            .build()

        // 1920 by 1080 is only a requested preview size, and autofocus helps the detector read
        // codes held close to the lens.
        cameraSource = CameraSource.Builder(activity!!, barcodeDetector)
            .setRequestedPreviewSize(1920, 1080)
            .setAutoFocusEnabled(true)
            .build()

        binding.surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                log("surfaceCreated")
                try {
                    // Starting waits for the surface to exist, because the preview needs a valid
                    // holder to draw into.
                    cameraSource!!.start(binding.surfaceView.holder)
                } catch (e: IOException) {
                    log("surfaceCreated " + e)
                    e.printStackTrace()
                }

            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

                log("surfaceChanged")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                log("surfaceDestroyed")
                cameraSource!!.stop()
            }
        })

        // Every processed camera frame reaches receiveDetections, including frames with no
        // barcodes, which is why onBarcodeReceived checks the size.
        barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {
                log("barcodeDetector release")
            }

            override fun receiveDetections(detections: Detector.Detections<Barcode>) {
                val barcode = detections.detectedItems
                onBarcodeReceived(barcode)
            }
        })
        // Resets the guard so that a controller which detached after a successful scan can scan
        // again when it is reattached.
        onBarcodeDetected = false
    }

    private fun onBarcodeReceived(barcode: SparseArray<Barcode>) {
        // The flag is set before posting, so frames that arrive before the posted block runs are
        // already rejected.
        if (barcode.size() != 0 && !onBarcodeDetected) {
            onBarcodeDetected = true
            log("on valid BarcodeReceived")
            // post runs the UI updates and navigation on the view's UI thread rather than on the
            // detector's callback thread.
            binding.qrMessage.post {
                binding.qrMessage.removeCallbacks(null)
                // Only the first detected item is used when several barcodes appear in the same
                // frame.
                binding.qrMessage.text = barcode.valueAt(0).displayValue

                val parts = barcode.valueAt(0).displayValue.split("/")
                val sb = StringBuilder()
                for (part in parts) {
                    log("on barcode received: $part")
                    if (sb.isNotEmpty())
                        sb.append("/")
                    sb.append(part)
                }

                log("final code: $sb")
                deepLinkValidator = DeepLinkValidator(activity!!, sb.toString())
                deepLinkValidator.logData()
                // Toolbox links are checked first. Links with the right host and an external form
                // go to MainActivity's deep-link handler, and anything else falls through to the
                // browser check.
                if (deepLinkValidator.isExternalToolbox()) {
                    (activity as MainActivity).openExternalToolBoxTalk(sb.toString())
                } else if (deepLinkValidator.isRightHost() && deepLinkValidator.isExternalForm()) {
                    log("final code: used DeepLinkValidator and it is right")
                    (activity as MainActivity).getDeepLinkData(sb.toString())
                } else {
                    openExternalSource(deepLinkValidator)
                }
            }
        }
    }

    private fun openExternalSource(deepLinkValidator: DeepLinkValidator) {
        log("openExternalSource")
        // A value that is not a valid URL shows the invalid-code dialog instead of opening a
        // browser.
        if (URLUtil.isValidUrl(deepLinkValidator.url))
            BrowserUtil.openInBrowser(activity!!, deepLinkValidator.url)
        else
            showInvalidCode()
    }

    private fun showInvalidCode() {
        log("showInvalidCode")
        // Clearing the flag in the dialog callback re-enables scanning without re-attaching the
        // controller.
        showAttentionDialog(R.string.invalid_qr) {
            onBarcodeDetected = false
        }
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
