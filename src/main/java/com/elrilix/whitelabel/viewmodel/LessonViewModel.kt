/*
 * Backs the screen for creating or editing one lesson, holding its fields and images as observable
 * Variables that the UI reads and writes. When the bundle carries a lesson id, init loads that
 * lesson and its non-deleted images from the database and sets the editable fields from them.
 * saveCommand checks the four required fields, then writes the lesson, its new images and its
 * removed images in that order, and finally refreshes the sync tracker. saveState and restoreState
 * carry unsaved edits across recreation, and a subscription to the sync graph keeps
 * lessonSynchStatus current while the instance lives.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.ActiveScreen
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.FileUtil
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewCommand
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The injected fields are filled at the start of init, so nothing here may touch them before
 * injection.
 */
class LessonViewModel(bundle: JvmBundle) : ViewModel(bundle) {

  @field:Inject lateinit var analytics: Analytics
  @field:Inject lateinit var config: Config
  @field:Inject lateinit var db: StorIOSQLite
  @field:Inject lateinit var dbMetadata: DbMetadataHelper
  @field:Inject lateinit var locationService: LocationService
  @field:Inject lateinit var shareManager: ShareManager
  @field:Inject lateinit var syncHelper: SyncHelper
  @field:Inject lateinit var syncManager: SyncManager

  val types = LessonType.values() as Array<out LessonType>
  val categories = LessonCategory.values() as Array<out LessonCategory>
  /**
   * Ten choices, from 1 to 10 inclusive.
   */
  val priorities = (1..10).toList()

  /**
   * These start null so saveCommand rejects the lesson until the user picks each one.
   */
  val type = Variable<LessonType>(null)
  val category = Variable<LessonCategory>(null)
  val priority = Variable<Int>(null)
  val description = Variable<String>("")
  /**
   * Holds both stored images, which have an _id, and pending ones, whose _id is null;
   * deletedImages only ever receives stored images.
   */
  val images = Variable<List<Image>>(emptyList())
  val deletedImages = Variable<List<Image>>(emptyList())
  /**
   * True means no pending LESSON synchronization matches this lesson; it stays true until the sync
   * graph first emits.
   */
  val lessonSynchStatus = Variable<Boolean>(true)

  /**
   * The title follows _lesson, so it changes from the create label once the first save assigns
   * _lesson.
   */
  override val title get() = when (_lesson) {
    null -> config.createLessonsLearnedDisplay
    else -> config.lessonsLearnedDisplay
  }

  /**
   * The command emits the PutResults of the final write, the one that flags removed images.
   */
  val saveCommand = ViewCommand<PutResults<Image>> {
    analytics.eventTapFinishedNewLesson()

    // Verify we have all the required fields.
    val verifyType = type.asObservable().take(1).flatMap {
      when (it) {
        null -> Observable.error<LessonType>(TypeNotEnteredException())
        else -> Observable.just(it)
      }
    }
    val verifyCategory = category.asObservable().take(1).flatMap {
      when (it) {
        null -> Observable.error<LessonCategory>(CategoryNotEnteredException())
        else -> Observable.just(it)
      }
    }
    val verifyPriority = priority.asObservable().take(1).flatMap {
      when (it) {
        null -> Observable.error<Int>(PriorityNotEnteredException())
        else -> Observable.just(it)
      }
    }
    val verifyDescription = description.asObservable().take(1).flatMap {
      when {
        it.isEmpty() -> Observable.error<String>(DescriptionNotEnteredException())
        else -> Observable.just(it)
      }
    }

    // zip emits only when all four checks pass, and the first error ends the chain before any
    // database write. For example, an empty description with everything else set fails with
    // DescriptionNotEnteredException.
    Observable.zip(verifyType, verifyCategory, verifyPriority, verifyDescription, ::VerifyModel)
        // Save this lesson locally.
        .flatMap save@ { model ->
          val isUpdate = _lesson != null
          val lesson = when (isUpdate) {
            // Updates keep every other field of the stored lesson, including its ids, and only
            // refresh the edited fields and dirtyAt.
            true -> _lesson!!.copy(
                dirtyAt = System.currentTimeMillis(),
                type = model.type,
                category = model.category,
                priority = model.priority,
                description = model.description
            )
            false -> {
              val location = locationService.currentLocation.value
              // A new lesson is saved by Finished, after the checks above, so it is not temporary;
              // it gets a fresh client key. Its location fields stay null when no fix is available yet.
              Lesson(
                  null,
                  null,
                  null,
                  dirtyAt = System.currentTimeMillis(),
                  temporary = false,
                  type = model.type,
                  category = model.category,
                  priority = model.priority,
                  description = model.description,
                  isDeleted = false,
                  locked = false,
                  lat = location?.latitude,
                  lng = location?.longitude,
                  locationRadius = location?.accuracy?.toDouble(),
                  locationAge = location?.age(),
                  clientObjectKey = uniqueClientKey()
              )
            }
          }
          // Assigning here means updateSyncField sees the lesson, and a second save on the same
          // instance takes the update branch.
          _lesson = lesson

          // Emits the lesson object built above, not the put result, and the next step reads its
          // _id as the image owner.
          dbMetadata.putAsObservable(lesson).map { lesson }
        }

        // Save the new images for this lesson.
        .flatMap { lesson ->
          val newImages = images.value.filter { it._id == null }.map {
            it.copy(
                dirtyAt = System.currentTimeMillis(),
                ownerId = lesson._id
            )
          }
          dbMetadata.putListAsObservable(newImages)
        }

        // Save the images that should be deleted.
        .flatMap {
          // Removed images are written back with isDeleted set instead of being deleted, so the
          // rows remain.
          val newImages = deletedImages.value.filter { it._id != null }.map {
            it.copy(
                dirtyAt = System.currentTimeMillis(),
                isDeleted = true
            )
          }
          dbMetadata.putListAsObservable(newImages)
        }
        .doOnNext { updateSyncField() }
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
  }

  /**
   * Fixed at construction: true only when opened with a lesson id, and later saves do not change
   * it.
   */
  val saved: Boolean

  // Private State
  private var _lesson: Lesson? = null

  init {
    DaggerService.appComponent.inject(this)
    // A missing id means a new lesson. With an id, the !! below requires that the row exists.
    bundle.long(KEY_LESSON_ID)?.let {
      // Load from DB.
      _lesson = db.getBlocking(Lesson::class.java, LessonTable.idQuery(it))
      type.value = _lesson!!.type
      category.value = _lesson!!.category
      priority.value = _lesson!!.priority
      description.value = _lesson!!.description
      // Images already flagged deleted are left out, so they cannot reappear on screen.
      images.value = db.getListBlocking(Image::class.java,
          ImageTable.ownerQueryIgnoreDeleted(ImageOwnerType.LESSON, it)).toMutableList()
    }
    saved = _lesson != null
    checkLessonSyncStatus()
  }

  /**
   * Each emission of the sync graph becomes true when no LESSON entry matches this lesson by local
   * _id or by server id. With no lesson, the value is always true. Emissions are dropped under
   * backpressure, and the subscription ends when the instance is destroyed.
   */
  private fun checkLessonSyncStatus() {
    syncHelper.rootSyncGraph
        .onBackpressureDrop()
        .takeUntil(instanceDestroyedSubject)
        .subscribeOn(Schedulers.io())
        .map { synchronizations ->
          synchronizations.none {
            it.type == SynchronizationType.LESSON &&
                (_lesson?._id != null && it.localId == _lesson?._id
                    || _lesson?.id != null && it.externalId == _lesson?.id)
          }
        }
        .bindTo(lessonSynchStatus)
  }

  /**
   * Pending images are kept only by filename, so those without a filename are lost. The !! on
   * deleted ids holds because onImageRemoved adds only images with an _id.
   */
  override fun saveState(): JvmBundle = super.saveState()
      .put(KEY_TYPE, type.value?.dbValue)
      .put(KEY_CATEGORY, category.value?.dbValue)
      .put(KEY_PRIORITY, priority.value)
      .put(KEY_DESCRIPTION, description.value)
      .putStringList(KEY_UNSAVED_IMAGE_FILENAMES,
          images.value.filter { it._id == null && it.filename != null }.map { it.filename!! })
      .putLongList(KEY_DELETED_IMAGE_IDS, deletedImages.value.map { it._id!! })

  override fun restoreState(bundle: JvmBundle) {
    super.restoreState(bundle)
    type.value = bundle.string(KEY_TYPE)?.let(LessonType::fromDbValue)
    category.value = bundle.string(KEY_CATEGORY)?.let(LessonCategory::fromDbValue)
    // An absent priority restores as null, which saveCommand then rejects.
    priority.value = bundle.int(KEY_PRIORITY)
    description.value = bundle.string(KEY_DESCRIPTION, "")
    // Refills deletedImages and drops the reloaded images the user had already removed. This relies
    // on init having loaded images before restoreState runs.
    deletedImages.value = images.value.filter {
      bundle.longList(KEY_DELETED_IMAGE_IDS)!!.contains(it._id)
    }
    images.value = images.value.filter {
      !bundle.longList(KEY_DELETED_IMAGE_IDS)!!.contains(it._id)
    }
    // Rebuilt images take coordinates from EXIF and fall back to the current fix. Unlike
    // onImageAdded, they have a null dirtyAt and no author.
    bundle.stringList(KEY_UNSAVED_IMAGE_FILENAMES)!!.forEach {
      val currentLocation = locationService.currentLocation.value
      val imageExif = FileUtil.extractImageExif(it)
      images.value += Image(
          null,
          null,
          dirtyAt = null,
          isVisible = true,
          user = null,
          externalContact = null,
          ownerId = _lesson?._id,
          ownerType = ImageOwnerType.LESSON,
          url = null,
          lat = imageExif?.latitude ?: currentLocation?.latitude,
          lng = imageExif?.longitude ?: currentLocation?.longitude,
          locationRadius = currentLocation?.accuracy?.toDouble(),
          locationAge = currentLocation?.age(),
          uploadedAt = null,
          isDeleted = false,
          filename = it,
          createdDate = imageExif?.dateTime
      )
    }
  }

  override fun onActivated() {
    super.onActivated()
    // onDeactivated undoes these two calls, in reverse order.
    locationService.start()
    syncManager.setActiveScreen(ActiveScreen.LESSON)
  }

  override fun onDeactivated() {
    super.onDeactivated()
    syncManager.clearActiveScreen()
    locationService.stop()
  }

  /**
   * Stopping first lets the service begin a fresh location request.
   */
  fun restartLocationService() {
    locationService.stop()
    locationService.start()
  }

  /**
   * useCurrentLocation picks the device fix or the EXIF coordinates, with no fallback between
   * them. Radius and age always come from the current fix. The !! requires a signed-in user.
   */
  fun onImageAdded(filename: String, useCurrentLocation: Boolean = false) {
    val currentLocation = locationService.currentLocation.value
    val user = syncManager.accountManager.user!!
    val author = Author(user.id, user.username, user.firstName, user.lastName, user.companyName)
    val imageExif = FileUtil.extractImageExif(filename)
    images.value += Image(
        null,
        null,
        dirtyAt = System.currentTimeMillis(),
        isVisible = true,
        user = author,
        externalContact = null,
        ownerId = _lesson?._id,
        ownerType = ImageOwnerType.LESSON,
        url = null,
        lat = if (useCurrentLocation) currentLocation?.latitude else imageExif?.latitude,
        lng = if (useCurrentLocation) currentLocation?.longitude else imageExif?.longitude,
        locationRadius = currentLocation?.accuracy?.toDouble(),
        locationAge = currentLocation?.age(),
        uploadedAt = null,
        isDeleted = false,
        filename = filename,
        createdDate = imageExif?.dateTime
    )
  }

  /**
   * Pending images are simply dropped. Stored ones are also queued so that saveCommand can flag
   * them deleted.
   */
  fun onImageRemoved(image: Image) {
    if (image._id != null) {
      deletedImages.value += image
    }
    // Removes the first element equal to image.
    images.value -= image
  }

  fun sendLessonEmail() {
    // shareURL receives _lesson even when it is still null for an unsaved lesson.
    intents.onNext(emailIntentMessage("Here's a lesson.",
        "Lesson URL: ${shareManager.shareURL(_lesson)}"))
  }

  /**
   * Carries the four checked values from zip into the save step.
   */
  data class VerifyModel(
      val type: LessonType,
      val category: LessonCategory,
      val priority: Int,
      val description: String)

  /**
   * Does nothing until a lesson exists, whether loaded in init or assigned by saveCommand.
   */
  internal fun updateSyncField() {
    if (_lesson != null) {
      syncHelper.updateRootObject(_lesson as DirtyStateDbModel)
    }
  }

  /**
   * Checks run in order: no lesson gives 10; a temporary lesson with no images gives -2; any image
   * with a dirtyAt gives 11 without a server id or 12 with one; anything else gives -1. A
   * temporary lesson that has dirty images therefore reaches the second check.
   */
  val currentLessonStatusBeforeEmailing: Int get() {
    if (_lesson == null) {
      return 10
    }
    val lesson = _lesson!!.copy()
    // Reads from the database on the calling thread.
    val listOfImages = db.getListBlocking(Image::class.java,
        ImageTable.idOrExternalIdQuery(lesson._id, lesson.id))
    return when {
      (lesson.temporary && listOfImages.isEmpty()) -> -2
      listOfImages.any { it.dirtyAt != null } -> when (lesson.id) {
        null -> 11
        else -> 12
      }
      else -> -1
    }
  }

  companion object {

    const val TAG = "LessonViewModel"

    // SavedState Keys
    const val KEY_LESSON_ID = "LessonViewModel.lessonId"
    /**
     * These keys are used only by saveState and restoreState.
     */
    const val KEY_TYPE = "LessonViewModel.type"
    const val KEY_CATEGORY = "LessonViewModel.category"
    const val KEY_PRIORITY = "LessonViewModel.priority"
    const val KEY_DESCRIPTION = "LessonViewModel.description"
    const val KEY_UNSAVED_IMAGE_FILENAMES = "LessonViewModel.unsavedImageFilenames"
    const val KEY_DELETED_IMAGE_IDS = "LessonViewModel.deletedImageIds"

    /**
     * A null id still goes into the bundle and makes init treat the lesson as new.
     */
    fun create(lessonId: Long? = null): LessonViewModel {
      return LessonViewModel(JvmBundle().put(KEY_LESSON_ID, lessonId))
    }
  }
}
