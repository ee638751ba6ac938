/*
 * Drives the screen for one toolbox talk topic. onBindView fills the summary sections from the
 * view model. It then subscribes to the view model's image, signature, note and share-link streams
 * and rebuilds the matching container on each emission. A network stream writes into the shared
 * connected variable, which is paired with the image and signature lists so both grids redraw when
 * connectivity changes. For an external signer most authoring controls are hidden, and the
 * signature pad saves a JPEG, records it and submits the talk before going back to the main menu.
 * Images and signatures picked on pushed screens come back through the listener overrides into the
 * view model, and a one-second handler loop runs from onAttach until onDetach.
 */
package com.elrilix.whitelabel.controller

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.NetworkInfo
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showKeyboard
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.widget.ExpandableLabel
import com.elrilix.whitelabel.widget.MultiImageContainerRecycled
import com.elrilix.whitelabel.widget.MultiTextContainer
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled
import com.github.gcacace.signaturepad.views.SignaturePad
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import java.util.concurrent.TimeUnit

/**
 * Implements DrawController.DrawCompleteListener. The signature screen pushed from btnAddSignature
 * receives this controller as its listener and reports back through onSignatureComplete.
 */
class ToolboxTalkController : MediaPickingController<ToolboxTalkViewModel>, DrawController.DrawCompleteListener {
    override val layoutResId = R.layout.controller_toolbox_talk
    override val menuResId = R.menu.support_home

    /**
     * Assigned in onBindView and read by the uiRefresh runnable. Because it is lateinit, it must
     * be set before startUiUpdate first runs the loop.
     */
    lateinit var imageContainer: View
    /**
     * Posts uiRefresh every second. It is created in onBindView and must exist before onAttach
     * calls startUiUpdate.
     */
    lateinit var handler: Handler
    /**
     * Shared connectivity flag, fed by the ReactiveNetwork stream in onBindView and read by both
     * combineLatest grids. It starts as true, so the first render treats the device as online
     * until the network stream reports.
     */
    val connected = Variable(true)

    /**
     * Bundle-based constructor, used when Conductor restores the controller from saved state.
     */
    constructor(bundle: Bundle) : super(bundle)

    /**
     * Constructor used when the screen is opened with an already-built view model.
     */
    constructor(viewModel: ToolboxTalkViewModel) : super(viewModel)

    /**
     * Runs once per view inflation. Every subscription made here is bound to the controller
     * lifecycle, and each listener reads the view model at the moment it fires, not when it was
     * bound.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)
        val containerNotesLl = view.findViewById<LinearLayout>(R.id.containerNotesLl)
        val containerSignatures = view.findViewById<SyncMultiImageContainerRecycled>(com.elrilix.completecare.R.id.containerSignatures)
        val containerSignaturesRl = view.findViewById<RelativeLayout>(R.id.containerSignaturesRl)
        val btnAddSignature = view.findViewById<Button>(R.id.btnAddSignature)
        val containerPhotosRl = view.findViewById<RelativeLayout>(R.id.containerPhotosRl)
        val btnAddPhotoToolbox = view.findViewById<Button>(R.id.btnAddPhotoToolbox)
        val btnInviteOthers = view.findViewById<Button>(R.id.btnInviteOthers)
        val mainControlsLl = view.findViewById<LinearLayout>(R.id.mainControlsLl)
        val signAndSubmitLl = view.findViewById<LinearLayout>(R.id.signAndSubmitLl)

        // External signers only sign. Notes, photos, extra signatures, invites and the main
        // controls are hidden, and the sign-and-submit block is shown instead.
        if (viewModel.external) {
            containerNotesLl.visibility = View.GONE
            containerSignaturesRl.visibility = View.GONE
            btnAddSignature.visibility = View.GONE
            containerPhotosRl.visibility = View.GONE
            btnAddPhotoToolbox.visibility = View.GONE
            btnInviteOthers.visibility = View.GONE
            mainControlsLl.visibility = View.GONE
            signAndSubmitLl.visibility = View.VISIBLE

            // Shows the signer's name above the pad. The same first and last name string is stored
            // with the signature on submit.
            view.findViewById<TextView>(R.id.userName).text = "${viewModel.accountManager.user?.firstName} ${viewModel.accountManager.user?.lastName}"

        }

        view.findViewById<AppCompatTextView>(R.id.tvName).text = viewModel.topic.name
        // The summary is always shown. The three sections below are hidden when their text is
        // empty, and each tap both expands or collapses the label and logs an analytics event with
        // the topic id.
        view.findViewById<ExpandableLabel>(R.id.lblSummary).setDetailText(viewModel.summary)
        view.findViewById<ExpandableLabel>(R.id.lblSummary).setOnClickListener {
            view.findViewById<ExpandableLabel>(R.id.lblSummary).click()
            viewModel.analytics.eventTapToolboxTalksSummary(viewModel.topic.id.toString())
        }
        if (viewModel.importance.isNotEmpty()) {
            view.findViewById<ExpandableLabel>(R.id.lblImportant).setDetailText(viewModel.importance)
            view.findViewById<ExpandableLabel>(R.id.lblImportant).setOnClickListener {
                view.findViewById<ExpandableLabel>(R.id.lblImportant).click()
                viewModel.analytics.eventTapToolboxTalksWhyIsThisImportant(viewModel.topic.id.toString())
            }
        } else {
            view.findViewById<ExpandableLabel>(R.id.lblImportant).visibility = View.GONE
        }
        if (viewModel.consider.isNotEmpty()) {
            view.findViewById<ExpandableLabel>(R.id.lblConsider).setDetailText(viewModel.consider)
            view.findViewById<ExpandableLabel>(R.id.lblConsider).setOnClickListener {
                view.findViewById<ExpandableLabel>(R.id.lblConsider).click()
                viewModel.analytics.eventTapToolboxTalksThingsToConsider(viewModel.topic.id.toString())
            }
        } else {
            view.findViewById<ExpandableLabel>(R.id.lblConsider).visibility = View.GONE
        }
        if (viewModel.discussion.isNotEmpty()) {
            view.findViewById<ExpandableLabel>(R.id.lblDiscussion).setDetailText(viewModel.discussion)
            view.findViewById<ExpandableLabel>(R.id.lblDiscussion).setOnClickListener {
                view.findViewById<ExpandableLabel>(R.id.lblDiscussion).click()
                viewModel.analytics.eventTapToolboxTalksDiscussionItems(viewModel.topic.id.toString())
            }
        } else {
            view.findViewById<ExpandableLabel>(R.id.lblDiscussion).visibility = View.GONE
        }

        // The photo grid is redrawn whenever either the image list or the connected flag emits.
        // For example, a drop in connectivity re-renders the same images with isConnected = false.
        Observable.combineLatest(viewModel.images.asObservable(), connected.asObservable(), CombinePair())
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .onError({ err -> err.printStackTrace() })
                .subscribe { (imageList, connected) ->
                    val myId: Long = viewModel.accountManager.user?.id ?: -1
                    // The clear listener gets a row index into the imageList captured by this
                    // emission. The image is removed only after the user confirms the dialog.
                    view.findViewById<MultiImageContainerRecycled>(R.id.containerPhotos).setImages(
                            allowAuthorInfo = false,
                            myId = myId,
                            imagesIn = imageList,
                            clearListener = {
                                viewModel.analytics.eventTapToolboxTalksRemovePhoto(viewModel.topic.id.toString())
                                showDialog("Remove Photo?", "", positiveButtonText = "OK", positiveOnClick = { viewModel.removeImage(imageList[it]) }, negativeButtonText = "Cancel")
                            },
                            clickListener = { index, view ->
                                viewModel.saveAndFinishLater()
                                router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(imageList[index])))
                                        .pushChangeHandler(VerticalChangeHandler())
                                        .popChangeHandler(VerticalChangeHandler()))
                            },
                            isConnected = connected
                    )
                }

        // Same pairing as the photo grid, also observed on the main thread because the container
        // is mutated here.
        Observable.combineLatest(viewModel.signatures.asObservable(), connected.asObservable(), CombinePair())
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .onError({ err -> err.printStackTrace() })
                .subscribe { (signatures, connected) ->
                    val user = viewModel.syncManager.accountManager.user!!
                    // The container is reconfigured on every emission before setImages. Printed
                    // names are shown only to internal users, and company names are always on.
                    containerSignatures.showPrintedName(!viewModel.external)
                    containerSignatures.showCompanyName(true)
                    containerSignatures.showCompanyNameForInternalUser(false)
                    containerSignatures.allowRemove(true)
                    containerSignatures.useWhiteBackground(true)
                    // Each signature's image is copied with an ExternalContact that carries the
                    // signer's name and company, so the container can label it. The email is left
                    // blank, and both signature.image and the user are asserted non-null.
                    containerSignatures.setImages(connected, false, user.id, signatures.map {
                        it.image!!.copy(
                                externalContact = ExternalContact(name = it.signature.name, email = "", companyName = it.signature.companyName)
                        )
                    }, clearListener = {
                        viewModel.analytics.eventTapToolboxTalksRemoveSignature(viewModel.topic.id.toString())
                        showDialog("Remove Signature?", "", positiveButtonText = "OK", positiveOnClick = { viewModel.removeSignature(it) }, negativeButtonText = "Cancel")
                    }, clickListener = { index, view ->
                        if (index < signatures.size) {
                            // The index is checked against this emission's list before indexing,
                            // so a tap on a slot past the list does nothing. The true flag is
                            // passed along with the image to the photo viewer.
                            router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(signatures[index].image!!, true)))
                                    .pushChangeHandler(VerticalChangeHandler())
                                    .popChangeHandler(VerticalChangeHandler()))
                        }
                    }, viewReadyListener = {

                    })
                }

        // Opens the picker with both camera and gallery allowed. Results arrive through
        // onImagePicked or onCameraImagePicked below.
        view.findViewById<Button>(R.id.btnAddPhotoToolbox).setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksAddPhoto(viewModel.topic.id.toString())
            pickMultipleImage(allowCamera = true, allowGallery = true)
        }

        view.findViewById<Button>(R.id.btnAddSignature).setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksAddSignature(viewModel.topic.id.toString())
            // Saves before pushing the signature screen. The new signature returns later through
            // onSignatureComplete.
            viewModel.saveAndFinishLater()
            router.pushController(RouterTransaction.with(SignatureController(SignatureViewModel.create(), this))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler()))
        }
        view.findViewById<Button>(R.id.btnSendEmail).setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksSendEmail(viewModel.topic.id.toString())
            viewModel.saveAndFinishLater()
            // The in-app path is taken only when the talk is synced and the pre-email status is -1
            // or lower. In any other case the user must first accept the not-synced dialog, which
            // then sends.
            if (viewModel.talkSynchStatus.value && viewModel.currentToolboxTalksStatusBeforeEmailing <= -1) {
                // nothing to put in the email
                if (viewModel.notes.value.isNullOrEmpty() && viewModel.signatures.value.isNullOrEmpty() && viewModel.images.value.isNullOrEmpty()) {
                    // When the talk has no notes, signatures or images, sending is refused with
                    // this dialog.
                    showAttentionDialog(R.string.cannot_send_email_toolbox_talk)
                    return@setOnClickListener
                }
                viewModel.sendEmail()
            } else {
                //if email wont be sent for any reason we have to alert the user that the data showing in email is not trustworthy
                showNotSynchedEmailDialog({
                    viewModel.sendEmail()
                })
            }
        }
        view.findViewById<Button>(R.id.btnFinished).setOnClickListener {

            viewModel.analytics.eventTapToolboxTalksFinished(viewModel.topic.id.toString())
            // Submits, then rewrites the back stack so that a fresh talk list is left on top after
            // this controller pops.
            viewModel.submitForApproval()

            val newBackstack = router.backstack
            // Drops the entry just below this controller and inserts a new list controller in its
            // place. For example, [Menu, List, Talk] becomes [Menu, Talk], then [Menu, NewList,
            // Talk], and the pop at the end leaves [Menu, NewList].
            newBackstack.removeAt(newBackstack.size - 2)
            newBackstack.add(newBackstack.size - 1, RouterTransaction.with(ToolboxTalkListController(ToolboxTalkListViewModel.Companion.create(viewModel.externalProjectId)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))

            // Applies the edited list with no change handler. The visible transition comes from
            // the popController call that follows.
            router.setBackstack(newBackstack, null)

            router.popController(this@ToolboxTalkController)

        }

        with(view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signatureToolBoxPad)) {
            setOnSignedListener(object : SignaturePad.OnSignedListener {
                // While signing, the remove icon is shown and the hint is hidden.
                override fun onStartSigning() {
                    view.findViewById<ImageView>(R.id.signatureRemove).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.signatureHint).visibility = View.GONE
                }

                // Submit is enabled only here, once a signature exists. The remove icon disables
                // it again.
                override fun onSigned() {
                    view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signatureToolBoxPad).setBackgroundResource(R.color.white)
                    view.findViewById<Button>(R.id.btnSubmit).setBackgroundColor(getColor(R.color.colorAccent))
                    view.findViewById<Button>(R.id.btnSubmit).isEnabled = true
                }

                // On clear, the red-bordered background marks the pad as unsigned and the remove
                // icon is hidden.
                override fun onClear() {
                    view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signatureToolBoxPad).setBackgroundResource(R.drawable.btn_red_bordered)
                    view.findViewById<ImageView>(R.id.signatureRemove).visibility = View.GONE
                }
            })
        }
        // Clears the pad and restores the hint and the inactive submit state in one step.
        view.findViewById<ImageView>(R.id.signatureRemove).setOnClickListener {
            view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signatureToolBoxPad).clear()
            view.findViewById<TextView>(R.id.signatureHint).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.btnSubmit).setBackgroundColor(getColor(R.color.inactive))
            view.findViewById<Button>(R.id.btnSubmit).isEnabled = false
        }

        view.findViewById<Button>(R.id.btnSubmit).setOnClickListener {

            // Proceeds only when createFileUri returns a value. The path in cameraFileFilename is
            // then used as the output file for the signature image.
            if (createFileUri() != null) {
                val f = File(cameraFileFilename)
                // If the JPEG cannot be written in full, nothing is recorded or submitted.
                try {
                    val out: OutputStream = FileOutputStream(f)
                    val bitmap = view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signatureToolBoxPad).signatureBitmap
                    // Uses JPEG at quality 70. compress returns false when encoding fails, and
                    // that case is turned into an IOException so it leaves the handler like a
                    // write error.
                    val written = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
                    out.flush()
                    out.close()
                    if (!written) throw IOException("Signature image could not be encoded")
                } catch (e: FileNotFoundException) {
                    return@setOnClickListener
                } catch (e: IOException) {
                    return@setOnClickListener
                } catch (e: RuntimeException) {
                    return@setOnClickListener
                }

                val signaturePeronName = "${viewModel.accountManager.user?.firstName} ${viewModel.accountManager.user?.lastName}"
                // Records the signature under the signed-in user's name, then submits the talk.
                viewModel.onSignatureAdded(f.absolutePath, signaturePeronName)
                viewModel.submitForApproval()
                // Replaces the whole stack with the main menu, so the external signer cannot go
                // back into the talk.
                router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                        .pushChangeHandler(FadeChangeHandler()))
                router.popController(this@ToolboxTalkController)
            }

        }

        view.findViewById<Button>(R.id.btnInviteOthers).setOnClickListener {
            viewModel.share()
        }

        // Text-change listeners are attached only while the notes container is visible, and
        // removed otherwise.
        if (view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).visible) {
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).addTextChangeListenersToAllRowsByFocus()
        } else {
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).removeTextChangeListeners()
        }

        view.findViewById<Button>(R.id.btnAddNoteToolbox).setOnClickListener {
            viewModel.analytics.eventTapToolboxTalksAddNote(viewModel.topic.id.toString())
            // Makes the notes group visible before the new note is added, even if the list had no
            // visible notes.
            view.findViewById<LinearLayout>(R.id.containerNotesGroup).visible = true
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).editingRow()
            viewModel.addToolboxNote()
            // focusLast runs after addToolboxNote, so it is meant to reach the row for the note
            // just added. The listeners and the keyboard follow.
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).focusLast()
            view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).addTextChangeListenersToAllRowsByFocus()
            view.showKeyboard()
        }

        val detachView = PublishSubject<Any>().asObservable()
        val compositeSubscription = CompositeSubscription()
        // Unsubscribes the composite, which holds the notes and share-link subscriptions, when a
        // subject bound to this controller's lifecycle completes.
        PublishSubject<Any>().bindToLifecycle(this).subscribe({}, {}, { compositeSubscription.unsubscribe() })
        viewModel.notes
                .asObservable()
                .takeUntil(detachView)
                .bindToLifecycle(this)
                .onError({ err -> err.printStackTrace() })
                .subscribe { rules: List<ToolboxNote> ->
                    view.findViewById<LinearLayout>(R.id.containerNotesGroup).visible = viewModel.notes.value?.filter { !it.isDeleted }?.isNotEmpty() == true
                    // Passes the full note list, deleted ones included, to the container.
                    // Listeners are attached again after every setFields so that every row present
                    // after the update is covered.
                    view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).setFields(viewModel.notes.value,
                            viewModel.accountManager.user!!.id,
                            -2L,
                            clearListener = {
                                viewModel.analytics.eventTapToolboxTalksRemoveNote(viewModel.topic.id.toString())
                                viewModel.removeToolboxNote(it)
                            }
                    )
                    view.findViewById<MultiTextContainer>(R.id.containerNotesToolbox).addTextChangeListenersToAllRowsByFocus()
                }.addToComposite(compositeSubscription)

        // Converts each connectivity change into a boolean on an IO thread. Changes that arrive
        // faster than they can be handled are dropped.
        ReactiveNetwork.observeNetworkConnectivity(activity)
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .flatMap {
                    val connected = it.state == NetworkInfo.State.CONNECTED
                    // Going online is reported 200 ms later, while going offline is reported at
                    // once. For example, a CONNECTED state sets connected to true after 200 ms,
                    // and any other state sets it to false with no delay.
                    val delay: Long = if (connected) 200 else 0
                    Observable
                            .just(connected)
                            .delay(delay, TimeUnit.MILLISECONDS)
                }
                .bindTo(connected)

        imageContainer = view.findViewById(R.id.containerPhotosRl)
        handler = Handler()

        // Each non-empty sign-in URL opens a bottom sheet holding its QR code. A null or empty
        // value opens nothing.
        viewModel
                .shareSignInUrl
                .asObservable()
                .takeUntil(detachView)
                .onBackpressureDrop()
                .bindToLifecycle(this)
                .onError({ err -> err.printStackTrace() })
                .subscribe { signInUrl ->
                    if (signInUrl != null && signInUrl.isNotEmpty()) {
                        val dialog = BottomSheetDialog(view.context, R.style.BottomSheetDialog)
                        dialog.setContentView(R.layout.dialog_share_qr_code)
                        val titleView = dialog.findViewById<TextView>(R.id.titleTextView)
                        val qrCodeView = dialog.findViewById<ImageView>(R.id.qrCode)
                        val shareButton = dialog.findViewById<ImageView>(R.id.shareButton)

                        titleView?.let {
                            // topic name in bold between the instructions and the "Toolbox Talk" line
                            val str = SpannableStringBuilder()
                            str.append("Scan this QR Code to sign\n")
                            val boldSpan = StyleSpan(Typeface.BOLD)
                            // Start offset of the topic name. The first line has 26 characters
                            // including its newline, so the bold span runs from 26 to the end of
                            // the name and its newline.
                            val start = str.length
                            str.append("${viewModel.topic.name}\n")
                            str.setSpan(boldSpan, start, str.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            str.append("Toolbox Talk")
                            titleView.text = SpannedString(str)
                        }

                        // Measured before generating so the QR bitmap can be sized from the view;
                        // 300 is passed as a raw (unspecified) measure spec, so the view takes its
                        // layout's minimum size.
                        qrCodeView?.measure(300,300)
                        // The QR bitmap is generated from the view model using the measured view
                        // and the sign-in URL.
                        qrCodeView?.setImageBitmap(viewModel.getQrCodeBitmap(qrCodeView, signInUrl))

                        var displayMetrics = resources!!.getDisplayMetrics()
                        val height = displayMetrics.heightPixels
                        // The peek height is 80% of the display height. For example, a
                        // 2000-pixel-tall screen gives a 1600-pixel peek.
                        val toPeekHeight = (height * 0.8).toInt()
                        dialog.behavior.peekHeight = toPeekHeight // expand to 80% of the screen height
                        dialog.setOnDismissListener {
                            // Dismissing the sheet resets the invite link in the view model.
                            viewModel.resetInviteLink()
                        }

                        dialog.show()

                        shareButton?.setOnClickListener {
                            val clipboard = view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // The URL is copied to the clipboard and also offered through the
                            // system share chooser as plain text.
                            clipboard.setPrimaryClip(ClipData.newPlainText("text", signInUrl))
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            sendIntent.putExtra(Intent.EXTRA_TEXT, signInUrl)
                            sendIntent.type = "text/plain"
                            startActivity(Intent.createChooser(sendIntent, null))

                        }
                    }
                }.addToComposite(compositeSubscription)
    }

    /**
     * Runs every second while attached. The container is hidden, then shown again for internal
     * users, so each tick goes through a visibility change. The runnable reschedules itself.
     */
    private val uiRefresh = Runnable {
        imageContainer.visibility = View.GONE
        imageContainer.visibility = if (!viewModel.external) View.VISIBLE else View.GONE
        startUiUpdate()
    }

    private fun startUiUpdate(){
        // Each call queues one uiRefresh run one second later, and that run queues the next, so
        // the loop continues until stopUiUpdate is called.
        if(handler != null) {
            handler.postDelayed(uiRefresh, 1000)
        }
    }

    private fun stopUiUpdate(){
        if(handler!=null) {
            // Removes any pending uiRefresh, which ends the self-rescheduling loop.
            handler.removeCallbacks(uiRefresh)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runtime location permission is requested only on API 23 and above, with request code 1,
        // each time the view attaches.
        if (SDK_INT >= M)
            requestPermissions(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 1)

        startUiUpdate()
    }

    override fun onDetach(view: View) {
        // Stops the loop before the base detach, so no refresh runs against a detached view.
        stopUiUpdate()
        super.onDetach(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Restarts location tracking after any permission result, whatever the request code or
        // grant state.
        viewModel.restartLocationService()
    }

    override fun onSignatureComplete(filename: String, name: String) {
        // Called by the signature screen pushed from btnAddSignature. It hands the file path and
        // signer name to the view model.
        viewModel.onSignatureAdded(filename, name)
    }

    override fun onImagePicked(filename: String) {
        viewModel.onImageAdded(filename)
    }


    override fun onCameraImagePicked(filename: String) {
        // The extra true marks the image as taken with the camera. Gallery picks use the
        // single-argument call.
        viewModel.onImageAdded(filename, true)
    }

    /**
     * Overload that also receives an isEnd flag. The flag is only logged, and the file is added
     * the same way as a single pick.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        Log.d("MediaPicking", "onImagePicked with filename: $filename isEnd: $isEnd")
        viewModel.onImageAdded(filename)
    }

    override fun handleBack(): Boolean {
        Log.d(TAG, "handleBack")
        // If the talk was changed, it is submitted before the default back handling runs.
        if(viewModel.updatedToolboxTalk) {
            viewModel.submitForApproval()
        }
        return super.handleBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Toolbar actions follow the same rule as back: a changed talk is submitted first.
        if(viewModel.updatedToolboxTalk) {
            viewModel.submitForApproval()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onVideoPicked(filename: String): Nothing = TODO()

    override fun onSketchComplete(filename: String, name: String) {

    }



    companion object{
        val TAG = "ToolboxTalkController"
    }
}
