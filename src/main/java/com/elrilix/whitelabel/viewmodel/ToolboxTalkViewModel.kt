/*
 * Backs the toolbox talk screen: on construction it reads the topic, talk and project rows from
 * the local StorIO SQLite database, then keeps notes, images and signature images in Variables
 * bound to live Rx queries for that talk. User actions (adding or removing notes, images and
 * signatures, saving, submitting, emailing, sharing) write through use cases and DbMetadataHelper
 * and then call updateSyncField, which registers the talk with SyncHelper unless it is temporary.
 * The shared modified flag decides whether a save's subscription registers the talk again. A
 * subscription to the sync graph keeps talkSynchStatus true while no pending synchronization names
 * this talk.
 */
package com.elrilix.whitelabel.viewmodel

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.widget.ImageView

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.domain.db.ImageAddUseCase
import com.elrilix.whitelabel.domain.db.ImageRemoveUseCase
import com.elrilix.whitelabel.domain.db.SignatureAddUseCase
import com.elrilix.whitelabel.domain.db.SignatureRemoveUseCase
import com.elrilix.whitelabel.domain.toolbox_talk.EnsureToolboxTalkUseCase
import com.elrilix.whitelabel.domain.toolbox_talk.MarkCreatedDeletedToolboxNoteUseCase
import com.elrilix.whitelabel.domain.toolbox_talk.SyncToolboxNotesWithDBUseCase
import com.elrilix.whitelabel.domain.toolbox_talk.UpdateToolboxTalkUseCase
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.ActiveScreen
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.uniqueClientKey
import com.elrilix.whitelabel.util.Variable
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

/**
 * The bundle must hold Long values under KEY_TALK_ID, KEY_PROJECT_ID and KEY_TOPIC_ID; init
 * dereferences them with !! and throws if any is missing.
 */
class ToolboxTalkViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    companion object {
        const val TAG = "ToolboxTalkViewModel"

        const val KEY_PROJECT_ID = "$TAG.projectId"
        const val KEY_TOPIC_ID = "$TAG.topicId"
        const val KEY_TALK_ID = "$TAG.talkId"
        const val KEY_EXTERNAL = "$TAG.external"

        /**
         * Packs the ids into a JvmBundle. The talk id is the local row id read back with
         * ToolboxTalkTable.idQuery, while the project and topic ids are external ids read back
         * with externalIdQuery.
         */
        fun create(externalProjectId: Long,
                   externalTopicId: Long,
                   talkId: Long,
                   isToolBoxExternal: Boolean = false) = ToolboxTalkViewModel(
                JvmBundle()
                        .put(KEY_PROJECT_ID, externalProjectId)
                        .put(KEY_TOPIC_ID, externalTopicId)
                        .put(KEY_TALK_ID, talkId)
                        .put(KEY_EXTERNAL, isToolBoxExternal))

        /**
         * Writes a new talk row first and then opens it through the id-based create; checkNotNull
         * throws IllegalStateException if the stored talk still has no local _id.
         */
        fun create(dbMetadata: DbMetadataHelper,
                   accountManager: AccountManager, externalTopicId: Long,
                   externalProjectId: Long, clientObjectKey: String? = null,
                   isToolBoxExternal: Boolean = false): ToolboxTalkViewModel {
            val talk = createToolboxTalk(dbMetadata, accountManager, externalTopicId, externalProjectId,
                    clientObjectKey = clientObjectKey, isToolBoxExternal = isToolBoxExternal)
            val bundle = JvmBundle()
                    .put(KEY_PROJECT_ID, externalProjectId)
            return ToolboxTalkViewModel
                    .create(externalProjectId, externalTopicId, checkNotNull(talk._id), isToolBoxExternal)
        }

        private fun createToolboxTalk(dbMetadata: DbMetadataHelper,
                                      accountManager: AccountManager, topicId: Long, projectId: Long,
                                      clientObjectKey: String? = null,
                                      isToolBoxExternal: Boolean = false): ToolboxTalk {
            // An internal talk needs a logged-in user and throws if there is none; an external
            // talk is stored without a user id.
            val externalUserId = if (!isToolBoxExternal) checkNotNull(accountManager.user?.id) else null
            // The device clock is shifted by the offset from dbMetadata, and all three dates get
            // this same value.
            val currentTime = System.currentTimeMillis() + dbMetadata.getCurrentOffsetFromManager()
            val talk = ToolboxTalk(
                    null,
                    null,
                    null,
                    false,
                    ISO8601Date(currentTime),
                    ISO8601Date(currentTime),
                    ISO8601Date(currentTime),
                    null,
                    clientObjectKey ?: uniqueClientKey(),
                    projectId,
                    topicId,
                    externalUserId,
                    false,
                    null,
                    null,
                    null,
                    null,
                    true)
            // Blocks the calling thread until the row is written.
            dbMetadata.putBlocking(talk)
            return talk
        }
    }

    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var dbMetadata: DbMetadataHelper

    @Inject
    lateinit var locationService: LocationService

    @Inject
    lateinit var syncHelper: SyncHelper

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var shareManager: ShareManager

    @Inject
    lateinit var syncManager: SyncManager

    /**
     * Set from the database in loadNotes and replaced by updateToolboxTalk; notes flagged
     * isDeleted stay here until a save filters them out.
     */
    val notes = Variable(listOf<ToolboxNote>())

    val images = Variable(listOf<Image>())

    /**
     * Each entry pairs a signature with its image; a signature with no stored image never appears,
     * because the list is built from images.
     */
    val signatures = Variable(listOf<SignatureImage>())

    val external: Boolean

    /**
     * Starts true and is rewritten by checkObservationSyncStatus whenever the sync graph emits.
     */
    val talkSynchStatus = Variable(true)

    /**
     * Set by share only when all three client keys are found; resetInviteLink sets it to an empty
     * string, not null.
     */
    val shareSignInUrl = Variable<String?>(null)

    val externalProjectId: Long

    val topic: ToolboxTopic

    val talk: ToolboxTalk

    val project: Project

    val summary: String

    val importance: String

    val consider: String

    val discussion: String

    /**
     * True after submitForApproval and false after saveAndFinishLater, so it reflects which one
     * ran last.
     */
    var updatedToolboxTalk = false

    /**
     * Set only by updateSyncField on a non-temporary talk; once true, every later save's
     * subscription registers the talk again.
     */
    private var modified = false

    init {
        // Injection must run first, because the lateinit db is used a few lines below.
        DaggerService.appComponent.inject(this)

        val talkId = bundle.long(KEY_TALK_ID)!!
        external = bundle.boolean(KEY_EXTERNAL) ?: false
        externalProjectId = bundle.long(KEY_PROJECT_ID)!!
        val topicId = bundle.long(KEY_TOPIC_ID)!!
        // Topic and project are looked up by external id and the talk by local id; a missing row
        // makes !! throw during construction.
        topic = db.getBlocking(ToolboxTopic::class.java, ToolboxTopicTable.externalIdQuery(topicId))!!
        talk = db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(talkId))!!
        project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(externalProjectId))!!
        summary = topic.summary
        importance = topic.importance
        consider = topic.consider
        discussion = topic.discussion

        // Queries on the io scheduler, delivers on the main thread, and stops when the instance is
        // destroyed; deleted images are excluded.
        db.getListAsObservable(Image::class.java,
                ImageTable.ownerQueryIgnoreDeleted(ImageOwnerType.TOOLBOX_TALK, talkId))
                .subscribeOn(Schedulers.io())
                .takeUntil(instanceDestroyedSubject)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(images)

        // Two-stage query: each new signature list starts a query for the images owned by those
        // signatures, and switchMap drops the previous image query. For signatures with _id 3 and
        // 5 the query asks for owners [3, 5], and an image with ownerId 5 is paired with signature
        // 5.
        db.getListAsObservable(Signature::class.java,
                SignatureTable.ownerQueryIgnoreDeleted(SignatureOwnerType.TOOLBOX_TALK, talkId))
                .subscribeOn(Schedulers.io())
                .takeUntil(instanceDestroyedSubject)

                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap { signatures ->
                    val ownerIds = signatures.map { checkNotNull(it._id) }
                    db.getListAsObservable(Image::class.java,
                            ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.SIGNATURE, ownerIds))
                            .map { signatureImages ->
                                signatureImages.map { image ->
                                    val signature = signatures.first { it._id == image.ownerId }
                                    SignatureImage(signature, image)
                                }
                            }
                }
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(signatures)

        // Clearing modified after loading makes the first save skip updateSyncField in its
        // subscription, unless an action has called it in the meantime.
        loadNotes()
        modified = false
    }

    override val title: String get() = Config.TOOLBOX_TALKS_DISPLAY

    /**
     * Passing true makes the current user's content visible and runs UpdateToolboxTalkUseCase once
     * the stored notes are read.
     */
    fun submitForApproval() {
        updatedToolboxTalk = true
        updateToolboxTalk(true)
    }

    fun saveAndFinishLater() {
        updatedToolboxTalk = false
        updateToolboxTalk(false)
    }



    /**
     * Saves first so pending edits reach the database, then appends a blank note authored by the
     * logged-in user and throws if nobody is logged in. Because its text is empty, later saves
     * leave it out of notesWithText until text is entered.
     */
    fun addToolboxNote() {
        Log.d(TAG, "addToolboxNote, notes = ${notes.value}")
        saveAndFinishLater()
        ensureTalk()

        val user = accountManager.user
        notes.value += ToolboxNote(
                dirtyAt = null,
                externalContact = null,
                author = Author(id = checkNotNull(user?.id), username = user?.username, firstName = user?.firstName, lastName = user?.lastName, company = user?.companyName),
                answerId = talk._id,
                externalAnswerId = talk.id,
                createdAt = ISO8601Date(System.currentTimeMillis()),
                updatedAt = ISO8601Date(System.currentTimeMillis()),
                _id = null,
                id = null,
                isVisible = null,
                isDeleted = false,
                text = ""
        )
        updateSyncField()
    }

    fun removeToolboxNote(position: Int) {
        Log.d(TAG, "removeToolboxNote at $position")
        // Only flags the note; the entry leaves the list in the next non-external save. An
        // out-of-range position throws IndexOutOfBoundsException.
        notes.value[position].isDeleted = true
        saveAndFinishLater()
        updateSyncField()
    }

    private fun updateToolboxTalk(isSubmitForApproval: Boolean) {
        Log.d(TAG, "updateToolboxTalk")

        if (!external) {
            // External talks skip the database merge and keep the in-memory list.
            notes.value = SyncToolboxNotesWithDBUseCase(talk, notes.value, db).run()
        }
        // Notes with empty text are left out of everything below. makeAllContentVisible changes
        // these same note objects in place, so the entries here also get the visibility change.
        var notesWithText = notes.value.filter { it.text.isNotEmpty() }

        for (n in notesWithText) {
            Log.d(TAG, "notes value with: ${n._id} ${n.id} ${n.text}")
        }

        if (isSubmitForApproval) {
            makeAllContentVisible()
        }

        // Reads the talk's stored notes by local or server id, on the main thread; null results
        // are dropped before map.
        db.getOneListAsObservable(ToolboxNote::class.java, ToolboxNoteTable.answerQuery(
                talk._id, talk.id))
                .onError { Log.e(TAG, "updateToolboxTalk failed", it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .takeUntil(instanceDestroyedSubject)
                .filter { it != null }
                .map { data ->
                    if (!external) {
                        // Receives both the notes with text and the stored notes, then removes
                        // flagged notes from the visible list.
                        MarkCreatedDeletedToolboxNoteUseCase(talk, notesWithText, data, isSubmitForApproval, dbMetadata).run()
                        notes.value =
                            notes.value.filter { !it.isDeleted }
                    }
                    notesWithText
                }
                .subscribe { notes ->
                    if (modified && !external) {
                        updateSyncField()
                    }

                    if (isSubmitForApproval) {
                        // The talk is updated with the current signatures and images as well as
                        // the notes with text.
                        UpdateToolboxTalkUseCase(talk, notes,
                                signatures.value.map{ it.signature }, images.value,
                                locationService, dbMetadata).run()
                    }
                }
    }

    private fun updateSyncField() {
        // A temporary talk is never registered with SyncHelper, and modified stays false.
        if (!talk.temporary) {
            modified = true
            syncHelper.updateRootObject(talk)
        }
    }

    /**
     * Touches only images and notes owned by the logged-in user that are not yet visible, and does
     * nothing for external talks or when no user is logged in. dirtyAt uses the plain device clock
     * with no server offset. Images are written back here; notes are only changed in memory.
     */
    private fun makeAllContentVisible() {
        val user  = accountManager.user
        images.value = images.value.map {image ->
            // only make own item visible
            if (user != null && image.user?.id == user.id && image.isVisible != true && !external) {
                image.isVisible = true
                // when making visible, mark image as newly modified on the server
                image.dirtyAt = System.currentTimeMillis()
            }
            image
        }
        dbMetadata.putListAsObservable(images.value).subscribe{

        }
        notes.value = notes.value.map {note ->
            // only make own notes visible
            if (user != null && note.author?.id == user.id && note.isVisible != true && !external) {
                note.isVisible = true
                // when making visible, mark note as newly modified on the server
                note.dirtyAt = System.currentTimeMillis()
            }
            note
        }
    }

    /**
     * The location is attached only when the caller asks for it and a current location exists;
     * otherwise the image is stored without one.
     */
    fun onImageAdded(filename: String, useCurrentLocation: Boolean = false) {
        ensureTalk()
        ImageAddUseCase(
                dbMetadata = dbMetadata,
                accountManager = accountManager,
                location = if(locationService.currentLocation.value !=null && useCurrentLocation) locationService.currentLocation.value else null,
                filename = filename,
                ownerId = checkNotNull(talk._id),
                ownerType = ImageOwnerType.TOOLBOX_TALK,
                isVisible = true)
                .run()
        updateSyncField()
    }

    /**
     * Stamps the talk's dirtyAt after removing the image, so the talk itself is written again.
     */
    fun removeImage(image: Image) {
        ImageRemoveUseCase(image, dbMetadata).run()
        dbMetadata.putBlocking(talk.apply { dirtyAt = System.currentTimeMillis() })
        updateSyncField()
    }

    fun onSignatureAdded(filename: String, name: String) {
        ensureTalk()
        // The company is left out when the logged-in user is the talk's own user. With
        // talk.externalUserId 42, user 42 gets null, while user 7 gets their own companyName.
        val companyName = if(accountManager.user!= null && (talk.externalUserId!= null &&  talk.externalUserId== accountManager.user!!.id)) null else accountManager.user?.companyName
        val signature = Signature(
                _id = null,
                id = null,
                dirtyAt = System.currentTimeMillis(),
                name = name,
                companyName = companyName ,
                ownerId = talk._id,
                ownerType = SignatureOwnerType.TOOLBOX_TALK,
                externalImageId = null)
        // The current location is passed even when it is null.
        SignatureAddUseCase(signature, dbMetadata, accountManager,
                locationService.currentLocation.value, filename)
                .run()
        updateSyncField()
    }

    fun removeSignature(position: Int){
        // Positions past the end are ignored; a negative position still throws.
        if(position >= signatures.value.size) return
        onSignatureRemoved(signatures.value[position])
    }

    fun onSignatureRemoved(signature: SignatureImage) {
        // Like removeImage, stamps the talk's dirtyAt after the removal so the talk is saved
        // again.
        SignatureRemoveUseCase(signature, dbMetadata).run()
        dbMetadata.putBlocking(talk.apply { dirtyAt = System.currentTimeMillis() })
        updateSyncField()
    }

    /**
     * Email a link to the talk. If there isn't a talk yet, create it.
     * Then emit an email intent.
     */

    fun sendEmail() {
        ensureTalk()
        // Throws if no user is logged in. The subject reads "<toolboxTalksSingle>: <topic name> by
        // <emailUserName> from <project name>", and the body ends with the sender's name after a
        // blank line.
        val user = checkNotNull(accountManager.user)
        val fullName = user.emailUserName
        val subject = "${config.toolboxTalksSingle}: ${topic.name} by $fullName from ${project.name}"
        val body = "Here's the link to the ${config.toolboxTalksSingle}: " +
                "${shareManager.shareURL(talk)}" + "\n\n$fullName"
        intents.onNext(emailIntentMessage(
                subject = subject,
                body = body))
    }

    private fun ensureTalk() {
        // Runs before every action that needs the talk stored, including adding notes, images and
        // signatures, emailing and sharing.
        EnsureToolboxTalkUseCase(talk, locationService, dbMetadata).run()
    }

    override fun onActivated() {
        super.onActivated()
        // Location updates run only while the screen is active; onDeactivated undoes both calls in
        // reverse order.
        locationService.start()
        syncManager.setActiveScreen(ActiveScreen.TOOLBOX_TALK)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        syncManager.clearActiveScreen()
        locationService.stop()
    }

    /**
     * Stops and then starts location updates, so a running service begins again from scratch.
     */
    fun restartLocationService() {
        locationService.stop()
        locationService.start()
    }

    // -2: empty temporary talk, 11/12: unsent notes on a talk without/with a server id, -1: nothing pending
    val currentToolboxTalksStatusBeforeEmailing: Int get() {
        // Reads the notes blocking on the calling thread. The empty-temporary check comes first,
        // so a temporary talk with notes goes on to the dirty check. For example, a talk with id
        // null and one note whose dirtyAt is set returns 11.
        val internalTalk = talk.copy()
        val allNotesInTalk = db.getListBlocking(ToolboxNote::class.java,
                ToolboxNoteTable.answerQuery(
                        internalTalk._id, internalTalk.id))
        if (internalTalk.temporary && allNotesInTalk.isEmpty()) {
            return -2
        } else if (allNotesInTalk.firstOrNull { it.dirtyAt !=null } != null) {
            if(internalTalk.id ==null) {
                return 11
            } else{
                return 12
            }


        }
        else{
            return -1
        }
    }

    fun getQrCodeBitmap(imageView: ImageView,url: String): Bitmap {
        // The bitmap is square, with its side equal to the view's measured height, so the view
        // must already be measured.
        val size = imageView.measuredHeight

        val hints = hashMapOf<EncodeHintType, Int>().put(EncodeHintType.MARGIN, 1)
        val bitMatrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size)

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) {
            for (y in 0 until size) {
                // Sets one pixel per call, size times size calls in all; a set module becomes
                // black and any other pixel white, in RGB_565 with no alpha.
                bitmap.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
            }
        }

        return bitmap
    }

    fun share() {
        ensureTalk()
        // Saves and registers the talk for sync before the link is built.
        saveAndFinishLater()
        updateSyncField()
        val user = accountManager.user
        if (user != null) {
            // If no user is logged in or any of the three keys is missing, shareSignInUrl keeps
            // its previous value.
            val topicKey = db.getBlocking(ToolboxTopic::class.java, ToolboxTopicTable.externalIdOptionalQuery(talk.externalTopicId))?.clientObjectKey
            val projectKey = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(talk.externalProjectId))?.clientObjectKey
            val clientKey = db.getBlocking(InternalUser::class.java, InternalUserTable.externalIdQuery(user.id))?.client?.clientObjectKey
            if (topicKey != null && projectKey != null && clientKey != null) {
                shareSignInUrl.value = shareManager.shareSignInURL(talk.clientObjectKey, topicKey, projectKey, clientKey, config.appId)
            }
        }
    }

    fun resetInviteLink() {
        shareSignInUrl.value = ""
    }

    private fun loadNotes() {
        // Binds notes to the stored notes that match the talk's local or server id; the observable
        // is released when the instance is destroyed.
        db.getOneListAsObservable(ToolboxNote::class.java, ToolboxNoteTable.answerQuery(
                talk._id, talk.id))
                .takeUntil(instanceDestroyedSubject)
                .onError { Log.e(TAG, "loadNotes failed", it) }
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindTo(notes)
        // Starts watching the sync graph once the notes binding is in place.
        checkObservationSyncStatus()
    }

    // The talk counts as synced when no pending synchronization refers to it
    private fun checkObservationSyncStatus() {
        syncHelper.rootSyncGraph
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .map { list ->
                    list.firstOrNull {
                        // Only entries of type TOOLBOX_TALK count, matched by local id or by
                        // server id whichever is set. A graph holding such an entry with localId
                        // equal to talk._id maps to false, and an empty graph maps to true.
                        it.type == SynchronizationType.TOOLBOX_TALK &&
                                (talk._id != null && it.localId == talk._id ||
                                        talk.id != null && it.externalId == talk.id)
                    } == null
                }
                .bindTo(talkSynchStatus)
    }
}
