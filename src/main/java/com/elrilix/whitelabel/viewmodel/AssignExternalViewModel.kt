package com.elrilix.whitelabel.viewmodel

import android.content.ContentResolver
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.Contacts
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswerUseCase
import com.elrilix.whitelabel.domain.assign_external.AddAssignExternalUserUseCase
import com.elrilix.whitelabel.domain.assign_external.RemoveAssignExternalUserUseCase
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.elrilix.whitelabel.extensions.stringOrNull
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.syncmanager.ActiveScreen
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.CombineTakeFirst
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class AssignExternalViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    companion object {
        const val KEY_TAG = "AssignExternalVM"
        const val KEY_QUESTION_ID = "AssignExternalViewModel.questionId"
        const val KEY_OBSERVATION_ID = "AssignExternalViewModel.observationId"
        const val KEY_ANSWER_ID = "AssignExternalViewModel.answerId"
        const val KEY_SET_ID = "AssignExternalViewModel.setId"
        const val KEY_CATEGORY_ID = "AssignExternalViewModel.categoryId"

        fun create() = AssignExternalViewModel(JvmBundle())
        fun create(answer: Answer) = AssignExternalViewModel(JvmBundle()
            .put(KEY_ANSWER_ID, answer._id)
            .put(KEY_OBSERVATION_ID, answer.observationId)
            .put(KEY_QUESTION_ID, answer.externalQuestionId)
            .put(KEY_SET_ID, answer.setId)
            .put(KEY_CATEGORY_ID, answer.categoryId)
        )
    }

    @Inject lateinit var contentResolver: ContentResolver
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager

    private val allExternalUsers = Variable<List<ExternalUser>>(emptyList())
    private val localExternalUsers = Variable<List<ExternalUser>>(emptyList())
    private val localContacts = Variable<List<ExternalUser>>(emptyList())
    val assignedUsers = Variable<List<ExternalUser>>(emptyList())
    val dataSuggested = Variable<List<ExternalUser>>(emptyList())

    val usersSearch = Variable<String>("")
    override val title: String get() = "External User Assignment"

    val hasUniqueEmail = Variable<Boolean>(false)
    val hasErrorEmail = Variable<Boolean>(false)

    private var addExternalUsers = listOf<ExternalUser>()
    private var deleteExternalUsers = listOf<ExternalUser>()
    lateinit var answer: Answer

    init {
        DaggerService.getAppComponent().inject(this)
        initSearchFilter()
        mergeContactData()
        getLocalExternalContacts()
    }


    /**
     * Merge all external users to one list into
     * variable `allExternalUsers`
     */
    private fun mergeContactData() {
        // Either source may emit first; the map reads both Variables' current values directly, so
        // the combined pair is used only as a trigger.
        Observable
                .combineLatest<List<ExternalUser>, List<ExternalUser>, List<ExternalUser>>(
                    localContacts.asObservable(),
                    localExternalUsers.asObservable(),
                    CombineTakeFirst())
                .onBackpressureDrop()
                .onError { it.printStackTrace() }
                .takeUntil(instanceDestroyedSubject)
                .map {
                    // Stored external users come first, so when a device contact shares an email
                    // with one, the stored record wins. Contacts are compared by exact email, so
                    // case differences still produce two entries.
                    val resultList = localExternalUsers.value.toMutableList()
                    localContacts.value.forEach { externalUser ->
                        //externalUser's email should be not null
                        if (externalUser.email != null) {
                            //if resultList not contain externalUser with email
                            if (resultList.none { it.email == externalUser.email }) {
                                resultList.add(externalUser)
                            }
                        }
                    }
                    resultList
                }
                .map { it.filter { extUser -> extUser.email != null } }
                .bindTo(allExternalUsers)
    }


    /**
     * Filter needed external users when user
     * is starting input text in search field
     */
    private fun initSearchFilter() {
        // Re-runs when the query text or the merged user list changes; an empty query matches
        // every user, since contains("") is true.
        Observable.combineLatest(
                usersSearch.asObservable(),
                allExternalUsers.asObservable(),
                CombineTakeFirst())
                .onBackpressureDrop()
                .onError { it.printStackTrace() }
                .takeUntil(instanceDestroyedSubject)
                .map { queryUser ->
                    allExternalUsers.value.filter {
                        // A match in any of the four fields is enough; null fields never match.
                        // For example, query "ann" matches first name "Joanna" or an email
                        // containing "ann".
                        it.firstName?.contains(queryUser, ignoreCase = true) == true ||
                        it.lastName?.contains(queryUser, ignoreCase = true) == true ||
                        it.company?.contains(queryUser, ignoreCase = true) == true ||
                        it.email?.contains(queryUser, ignoreCase = true) == true
                    }
               }
               .map { it.sortedBy { extUser -> extUser.email!!.toLowerCase() } }
               .doOnNext { users ->
                   //If no matching user but email is valid we display add option and
                   //input is considered valid
                   if (users.isNullOrEmpty()) {
                       // With no matches, an empty or malformed query sets the error flag, and a
                       // valid email offers the add option.
                       if (isValidEmail(usersSearch.value)) {
                           hasUniqueEmail.value = true
                           hasErrorEmail.value = false
                       } else {
                           hasErrorEmail.value = true
                           hasUniqueEmail.value = false
                       }
                   } else {
                       val isValidUniqueEmail = isValidEmail(usersSearch.value) &&
                               !users.any{ it.email.equals(usersSearch.value, ignoreCase = true) }
                       hasUniqueEmail.value = isValidUniqueEmail
                       hasErrorEmail.value = false
                   }
               }
               .bindTo(dataSuggested)
    }


    /**
     * Retrieve the local contacts from the database
     * to set up [localExternalUsers]
     */
    private fun getLocalExternalContacts() {
        // The current user must be signed in; a null user throws here when the view model is
        // constructed.
        val userId = syncManager.accountManager.user!!.id
        db.getOneListAsObservable(ExternalUser::class.java, ExternalUserTable.ALL_USERS)
                .onBackpressureDrop()
                .onError { it.printStackTrace() }
                .map { externalUsers ->
                    externalUsers.filter { it.id == null || it.id != syncManager.accountManager.user!!.id }
                }
                .map { externalUsers ->
                    externalUsers.filter { !it.isDeleted }
                }
                .doOnNext { findAssignedUsers(it) }
                .map { externalUsers ->
                    externalUsers.filter { !it.email.isNullOrEmpty() }
                 }
                .map { externalUsers ->
                    externalUsers.filter {
                        // Only users owned by the signed-in account are offered in search.
                        it.ownerId == userId
                    }
                }
                .bindTo(localExternalUsers)
    }


    /**
     * Find users assigned to answer in database by bundle parameters
     * @param externalUsers list of all external users displayed in view
     */
    private fun findAssignedUsers(externalUsers: List<ExternalUser>) {
        // These five keys are set together by create(answer); create() without an answer leaves
        // them unset.
        val answerId = bundle.long_(KEY_ANSWER_ID)
        val questionId = bundle.long_(KEY_QUESTION_ID)
        val observationId = bundle.long_(KEY_OBSERVATION_ID)
        val setId = bundle.long_(KEY_SET_ID)
        val categoryId = bundle.long_(KEY_CATEGORY_ID)

        db.getOneAsObservable(Answer::class.java,
                AnswerTable.query(answerId, questionId, observationId, setId, categoryId))
                .onBackpressureDrop()
                .onError { it.printStackTrace() }
                .filterNotNull()
                .map { updatedAnswer ->
                    answer = updatedAnswer
                    // Runs on every emission of the answer query, not only the first.
                    LinkAssigneeToAnswerUseCase(db, answer).run()

                    // Each assignee is matched by server id, else by local _id; an assignee with
                    // no matching user maps to null and is dropped in the next step. createdAt
                    // comes from the assignment, not from the user record.
                    answer.externalAssignes
                            .filter { !it.isDeleted }
                            .map { assignee ->
                                externalUsers.firstOrNull { it.id != null && it.id == assignee.userId ||
                                                            it._id != null && it._id == assignee.localUserId }?.copy(createdDate = assignee.createdAt) }
                 }
                 .map { it.filterNotNull() }
                 .map { it.sortedBy { extUser -> extUser.email?.toLowerCase() } }
                 .bindTo(assignedUsers)
    }


    /**
     * Add new assigned users in assignee list
     * and store it to [addExternalUsers]. If a user exist
     * in [deleteExternalUsers] it will be removed from list
     * CALL FROM: [onToggleAssignedUser], [addNewContact]
     * @param user target external user
     */
    private fun addAssignedUser(user: ExternalUser) {
        Log.d(KEY_TAG, "addAssignedUser user: $user")
        // Adds without a duplicate check; the toggle method is what prevents adding a user twice.
        assignedUsers.value = (assignedUsers.value + user).sortedBy { extUser -> extUser.email?.toLowerCase() }
        addExternalUsers += user
        // A pending removal of the same user is cancelled, so toggling off then on leaves no net
        // change. Users are matched by equality, equal server id or equal local _id; a null id on
        // the added user is not compared, so other users without ids keep their pending removal.
        if (deleteExternalUsers.contains(user) || deleteExternalUsers.any { user.id != null && it.id == user.id || user._id != null && it._id == user._id }) {
            deleteExternalUsers = deleteExternalUsers.minus(user).filter{ (user.id == null || it.id != user.id) && (user._id == null || it._id != user._id) }
        }
    }


    /**
     * Finalize the addition of assignees in [addExternalUsers]
     * by linking them to [answer]. New users without a server id
     * are stored locally as well.
     * CALL FROM: [updateAnswer]
     */
    private fun finalAddUsers(): Boolean {
        Log.d("TEST_ANSWER", "finalAddUsers: ")
        var isAdded = false
        addExternalUsers.forEach { externalUser ->
            if (AddAssignExternalUserUseCase(externalUser, answer, db, dbMetadata).run()) {
                // Only users without a server id are marked dirty and saved here, and the local
                // list is then reloaded. Saved users that were linked successfully do not set the
                // returned flag.
                if (externalUser.id == null) {
                    externalUser.dirtyAt = System.currentTimeMillis()
                    dbMetadata.putBlocking(externalUser)
                    getLocalExternalContacts()
                    isAdded = true
                }
            }
        }

        return isAdded
    }


    /**
     * Delete assignees from assignee list and store
     * it in [deleteExternalUsers]. If user exist in
     * [addExternalUsers], it will be deleted from list
     * without calling special USE CASE
     * CALL FROM: [onToggleAssignedUser]
     * @param user the target to be deleted
     */
    fun deleteAssignedUser(user: ExternalUser) {
        Log.d(KEY_TAG, "deleteAssignedUser user: $user")
        // A user is removed only if email matches and every id the target has matches too; a null
        // id on the target skips that check.
        assignedUsers.value = assignedUsers.value.filter{
            if (user.id == null || it.id == user.id)
                if (user._id == null || it._id == user._id)
                    if (user.email == it.email) return@filter false
            return@filter true
        }.sortedBy { extUser -> extUser.email?.toLowerCase() }
        deleteExternalUsers += user
        // A pending add for this user is dropped, so it is never linked. Ids are compared only when
        // the target has them, so other pending users without ids are kept.
        if (addExternalUsers.contains(user) || addExternalUsers.any { user.id != null && it.id == user.id || user._id != null && it._id == user._id }) {
            addExternalUsers = addExternalUsers.minus(user).filter{ (user.id == null || it.id != user.id) && (user._id == null || it._id != user._id) }
        }
    }


    /**
     * Finalize the deletion of assignees in [deleteExternalUsers]
     * by unlinking them from [answer].
     */
    private fun finalDeleteUsers(): Boolean {
        Log.d("TEST_ANSWER", "finalDeleteUsers:")
        deleteExternalUsers.forEach { externalUser ->
            RemoveAssignExternalUserUseCase(externalUser, answer, db, dbMetadata).run()
        }
        // True whenever any removal was queued, even if the use case changed nothing.
        return deleteExternalUsers.isNotEmpty()
    }


    /**
     * Verify whether a selected user exists in the
     * assignee list and remove or add it accordingly.
     * @param user the user which was clicked
     */
    fun onToggleAssignedUser(user: ExternalUser) {
        // Any one of server id, local _id or email matching counts as already assigned, which is
        // looser than the removal match in deleteAssignedUser.
        val hasAssignedItem = assignedUsers.value.any {
            user.id != null && it.id == user.id ||
            user._id != null && it._id == user._id ||
            user.email == it.email
        }

        if (hasAssignedItem) {
            deleteAssignedUser(user)
        } else addAssignedUser(user)
    }


    /**
     * Update answer when adding and remove
     * assignee is finished
     */
    private fun validateAnswer() {
        // Any remaining assignee moves the answer to PENDING_REVIEW; with none, only the timestamp
        // changes and the previous value is kept.
        val updatedAnswer = if(assignedUsers.value.isNotEmpty()) {
            answer.copy(dirtyAt = System.currentTimeMillis(),
                        answer = AnswerValue.PENDING_REVIEW)
        } else answer.copy(dirtyAt = System.currentTimeMillis())
        dbMetadata.putBlocking(updatedAnswer)
    }


    /**
     * Updating answer by removing deleted
     * assignees and adding new assignees to them
     * finished
     */
    fun updateAnswer(): Observable<Answer> {
        Log.d("TEST_ANSWER", "updateAnswer: ")
        val answerId = bundle.long_(KEY_ANSWER_ID)
        val questionId = bundle.long_(KEY_QUESTION_ID)
        val observationId = bundle.long_(KEY_OBSERVATION_ID)
        val setId = bundle.long_(KEY_SET_ID)
        val categoryId = bundle.long_(KEY_CATEGORY_ID)

        return db.getOneAsObservable(Answer::class.java,
                   AnswerTable.query(answerId, questionId, observationId, setId, categoryId))
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribeOn(Schedulers.io())
                   .filterNotNull()
                   .map { answer = it
                          // Same rule as validateAnswer, applied to the freshly loaded answer
                          // before it is saved.
                          if(assignedUsers.value.isNotEmpty()) {
                              answer.copy(dirtyAt = System.currentTimeMillis(),
                                          answer = AnswerValue.PENDING_REVIEW)
                          }
                          else answer.copy(dirtyAt = System.currentTimeMillis())
                   }
                   .doOnNext { dbMetadata.putBlocking(it) }
                   .apply {
                       // The check runs once, when this chain is built, not per emission; answer
                       // is set only by findAssignedUsers or by a map step here once subscribed.
                       // Pending adds and removes are written before the returned stream emits.
                       if (this@AssignExternalViewModel::answer.isInitialized) {
                           val isAdded = finalAddUsers()
                           val isDeleted = finalDeleteUsers()
                           if (isAdded || isDeleted) {
                               validateAnswer()
                           }
                       }
                   }
    }


    /**
     * Getting all local contacts in one list
     */
    fun onContactsPermissionGranted() {
        Log.d(KEY_TAG, "onContactsPermissionGranted")
        observableFromBlock<List<ContactItem>> { val emitter = this
            Log.d(KEY_TAG, "contentResolver.query")
            // Reads one row per email entry, so a contact with two addresses yields two items.
            // Email rows have no family name or company (their DATA2 and DATA3 are the email type
            // and label), so lastName and company are left empty; the display name is the first name.
            contentResolver.query(
                    Email.CONTENT_URI,
                    arrayOf(
                            Contacts.DISPLAY_NAME,
                            Email.DATA,
                            Email.DATA,
                            Phone.NUMBER),
                    null, null, null)
                    .use { cursor ->
                        val contacts = mutableListOf<ContactItem>()

                        // A null cursor from the query throws here and ends the stream with an
                        // error.
                        Log.d(KEY_TAG, "cursor.count: ${cursor!!.count}")
                        while (cursor.moveToNext()) {
                            val name = cursor.stringOrNull(Contacts.DISPLAY_NAME)
                            val email = cursor.stringOrNull(Email.DATA)
                            val number = cursor.stringOrNull(Phone.NUMBER)
                            // Rows without a display name or a valid email are skipped.
                            if (name != null && email != null && isValidEmail(email)) {
                                val contact = ContactItem(name,
                                                          email,
                                                          null,
                                                          null,
                                                          email,
                                                          validatePhone(number))
                                Log.d(KEY_TAG, "received contact: $contact")
                                contacts.add(contact)
                            }
                        }
                        // The whole list is emitted once, after every row has been read.
                        emitter.onNext(contacts)
                    }
            emitter.onCompleted()
        }
        .onBackpressureDrop()
        .subscribeOn(Schedulers.io())
        .map { list ->
            val userId = syncManager.accountManager.user!!.id
            // Null fields become empty strings. Phone stays null when it is missing or invalid.
            list.map {
                ExternalUser(
                        firstName = it.name.toDefaultString(),
                        lastName = it.lastName.toDefaultString(),
                        email = it.email.toDefaultString(),
                        company = it.company.toDefaultString(),
                        phone = it.phone,
                        ownerId = userId
                )
            }
        }
        .bindTo(localContacts)
    }


    /**
     * Email validation
     */
    private fun isValidEmail(target: String?): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }


    /**
     * Phone validation
     */
    private fun isValidPhone(target: String?): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches()
    }


    /**
     * Check on valid email and return email
     * CALL FROM: [addNewContact]
     */
    private fun validateEmail(email: String?) = run {
        // Returns an empty string for a null or invalid email and never returns null.
        if (email != null && isValidEmail(email)) email else ""
    }


    /**
     * Check on valid phone and return phone
     */
    private fun validatePhone(phone: String?) = run {
        if (phone != null && isValidPhone(phone)) phone else null
    }


    /**
     * Add new unregistered user from user input
     */
    fun addNewContact() {
        Log.d(KEY_TAG, "addNewContact user search: ${usersSearch.value}")
        // Does nothing unless the search text is a valid email. It is not checked for uniqueness
        // here; hasUniqueEmail is left for the caller to check.
        if (isValidEmail(usersSearch.value)) {
            val userId = syncManager.accountManager.user!!.id
            val user = ExternalUser(
                                firstName = "",
                                lastName = "",
                                email = validateEmail(usersSearch.value),
                                company = "",
                                phone = null,
                                ownerId = userId
                    )
            
            // The new user is added to the device contact list, so it appears in search through
            // the merge. It has no id, so finalAddUsers saves it locally.
            localContacts.value += user
            addAssignedUser(user)
        }
    }


    private fun String?.toDefaultString(): String = this ?: ""


    override fun onActivated() {
        super.onActivated()
        // Marks the observation screen as active while this view is shown; it is cleared on
        // deactivation.
        syncManager.setActiveScreen(ActiveScreen.OBSERVATION)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        syncManager.clearActiveScreen()
    }

}
