/*
 * Drives a screen that assigns internal users to one answer. It loads active internal users from
 * the database, leaving out the signed-in account's own user. From that list it derives the users
 * currently assigned, based on the answer's non-deleted assignees, and it filters a sorted
 * suggestion list by a search string. Toggling a user only edits assignedUsers and two pending
 * add/delete lists in memory; nothing is written until updateAnswer runs the add and remove use
 * cases and stores the answer. The answer field is filled asynchronously by a database query, so
 * updateAnswer skips the pending changes if the answer has not arrived yet.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswerUseCase
import com.elrilix.whitelabel.domain.assign_internal.AddAssignInternalUserUseCase
import com.elrilix.whitelabel.domain.assign_internal.RemoveAssignInternalUserUseCase
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.syncmanager.ActiveScreen
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.CombineTakeFirst3
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class AssignInternalViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    companion object {

        const val KEY_ANSWER_ID = "AssignInternalViewModel.answerId"

        const val KEY_OBSERVATION_ID = "AssignInternalViewModel.observationId"

        const val KEY_QUESTION_ID = "AssignInternalViewModel.questionId"

        const val KEY_SET_ID = "AssignInternalViewModel.setId"

        const val KEY_CATEGORY_ID = "AssignInternalViewModel.categoryId"

        const val KEY_TAG = "AssignInternal"

        fun create(): AssignInternalViewModel {
            return AssignInternalViewModel(JvmBundle())
        }

        /**
         * Stores the five identifiers that findAssignedUsers and updateAnswer pass to
         * AnswerTable.query to reload this answer from the database.
         */
        fun create(answer: Answer): AssignInternalViewModel {
            return AssignInternalViewModel(JvmBundle()
                    .put(KEY_ANSWER_ID, answer._id)
                    .put(KEY_OBSERVATION_ID, answer.observationId)
                    .put(KEY_QUESTION_ID, answer.externalQuestionId)
                    .put(KEY_SET_ID, answer.setId)
                    .put(KEY_CATEGORY_ID, answer.categoryId)
            )
        }
    }

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager

    override val title: String = "Internal User Assignment"

    /**
     * Set from the database in findAssignedUsers and in updateAnswer's map. finalAddUsers,
     * finalDeleteUsers and validateAnswer read it, so they may only run once it is initialized.
     */
    lateinit var answer : Answer
    private val allInternalUsers = Variable<List<InternalUser>>(emptyList())
    val assignedUsers = Variable<List<InternalUser>>(emptyList())

    val dataSuggested = Variable<List<InternalUser>>(emptyList())
    val usersSearch = Variable("")

    /**
     * Users toggled on but not yet written. Together with deleteExternalUsers it is kept disjoint,
     * so a user toggled on and then off ends up only in the delete list.
     */
    private var addExternalUsers : List<InternalUser> = emptyList()
    private var deleteExternalUsers : List<InternalUser> = emptyList()

    init {
        // Injection must come first because both pipelines below read db and syncManager during
        // construction.
        DaggerService.getAppComponent().inject(this)

        // Suggestion pipeline
        Observable.combineLatest(
                usersSearch.asObservable(),
                allInternalUsers.asObservable(),
                assignedUsers.asObservable(),
                CombineTakeFirst3())
                .onBackpressureDrop()
                .onError { it.printStackTrace() }
                .takeUntil(instanceDestroyedSubject)
                .map { query ->
                    // Match users against the search query by name or company
                    allInternalUsers.value.filter { c ->
                        with(c) {
                            // Matching is a case-insensitive substring test, so an empty query
                            // keeps every user; for example, query "an" matches first name "Dan"
                            // and last name "Grant". Assigned users are not excluded here; changes
                            // to their list only re-run this filter.
                            firstName.contains(query, ignoreCase = true) ||
                                    lastName.contains(query, ignoreCase = true) ||
                                    companyName.contains(query, ignoreCase = true)
                        }
                    }
                }
                .map { it.sortedBy { it.firstName.toLowerCase() } }
                .bindTo(dataSuggested)

        // On each emission of the user table, this drops the signed-in account's own user and
        // inactive users. It then starts a fresh assignment lookup with that same snapshot before
        // publishing it as allInternalUsers.
        db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
                .onBackpressureDrop()
                .onError { it.printStackTrace() }
                .map { it.filter { it.id !=  syncManager.accountManager.user!!.id } }
                .map { it.filter { it.isActive } }
                .doOnNext { internalUsers ->
                    findAssignedUsers(internalUsers)
                }
                .bindTo(allInternalUsers)
    }

    /**
     * Loads the answer by the bundle ids and turns its non-deleted assignees into users from
     * internalUsers, taking createdAt from the assignment record. An assignee with no match in the
     * list, such as an inactive user or the signed-in user, becomes null and is dropped at
     * filterNotNull. As a result, assignedUsers only holds users that are also in
     * allInternalUsers.
     */
    private fun findAssignedUsers(internalUsers: List<InternalUser>) {
        db.getOneAsObservable(Answer::class.java, AnswerTable.query(
                bundle.long(KEY_ANSWER_ID),
                bundle.long(KEY_QUESTION_ID),
                bundle.long(KEY_OBSERVATION_ID),
                bundle.long(KEY_SET_ID),
                bundle.long(KEY_CATEGORY_ID)))
                .onBackpressureDrop()
                .onError { it.printStackTrace() }
                .filterNotNull()
                .map {
                    // Caching the answer here is what later lets updateAnswer apply the pending
                    // changes.
                    answer = it
                    Log.d(KEY_TAG,"received answer: $answer")
                    // for update assign
                    LinkAssigneeToAnswerUseCase(db,answer).run()

                    answer.internalAssignes
                            .filter{!it.isDeleted}
                            .map { a ->
                                val user = internalUsers.firstOrNull { it.id == a.user }
                                user?.copy(createdAt = a.createdAt)
                            }
                }.map {
                    it.filterNotNull()
                }.map {
                    it.sortedBy { it.firstName.toLowerCase() }
                }
                .bindTo(assignedUsers)
    }

    /**
     * Updates assignedUsers at once so the suggestion pipeline reacts, and queues the user for
     * creation. If a user with the same id was queued for removal, that removal is cancelled.
     */
    private fun addAssignedUser(user : InternalUser) {
        Log.d(KEY_TAG, "addAssignedUser user: $user")
        assignedUsers.value =
                (assignedUsers.value + user ).sortedBy { it.firstName.toLowerCase() }
        addExternalUsers += user
        if (deleteExternalUsers.any { it.id == user.id }) {
            deleteExternalUsers = deleteExternalUsers.filter { it.id != user.id }
        }
    }

    /**
     * Runs the add use case for each queued user in order and returns true if at least one call
     * reported success; for example, two queued users where only the second succeeds still yields
     * true.
     */
    private fun finalAddUsers(): Boolean {
        Log.d("TEST_ANSWER","finalAddUsers: ")
        var isAdd = false
        addExternalUsers.forEach {
            val addBo = AddAssignInternalUserUseCase(it, answer, db, dbMetadata).run()
            Log.d(KEY_TAG, "addAssignedUser: $addBo")
            if (addBo) {
                assignedUsers.value =
                        (assignedUsers.value + it)
                                .sortedBy { it.firstName.toLowerCase() }
                isAdd = true
            }
        }
        return isAdd
    }

    /**
     * Removes the user from assignedUsers by id and queues it for removal. A queued addition is
     * dropped only when the add list holds an InternalUser equal to this one.
     */
    fun deleteAssignedUser(user : InternalUser) {
        assignedUsers.value =
                assignedUsers.value.filter { it.id != user.id }
                        .sortedBy { it.firstName.toLowerCase() }
        Log.d(KEY_TAG, "deleteAssignedUser: ${assignedUsers.value.size}")
        deleteExternalUsers += user
        if (user in addExternalUsers) {
            addExternalUsers -= user
        }
    }

    /**
     * The result depends only on whether anything was queued, not on what run() did, so a single
     * queued user gives true.
     */
    private fun finalDeleteUsers() : Boolean {
        Log.d("TEST_ANSWER","finalDeleteUsers:")
        deleteExternalUsers.forEach {
            RemoveAssignInternalUserUseCase(it, answer, db, dbMetadata).run()
        }
        return deleteExternalUsers.isNotEmpty()
    }

    /**
     * Any remaining assignee marks the answer PENDING_REVIEW. With none left, only dirtyAt
     * changes and the previous answer value stays.
     */
    private fun validateAnswer() {
        val toUpdate =
                if (assignedUsers.value.isNotEmpty()) {
                    answer.copy(
                            answer = AnswerValue.PENDING_REVIEW,
                            dirtyAt = System.currentTimeMillis())
                } else {
                    answer.copy(
                            dirtyAt = System.currentTimeMillis())
                }
        Log.d(KEY_TAG, "updateAnswer: $toUpdate")
        dbMetadata.putBlocking(toUpdate)
    }

    // Persists pending assignment changes and returns the updated answer
    fun updateAnswer(): Observable<Answer> {
        // The block of pending adds, then removals, then validateAnswer runs during this call,
        // before the observable is returned.
        Log.d("TEST_ANSWER","updateAnswer: ")
        // Get answer by the ids stored in the bundle
        val queryAnswer = AnswerTable.query(
                bundle.long(KEY_ANSWER_ID),
                bundle.long(KEY_QUESTION_ID),
                bundle.long(KEY_OBSERVATION_ID),
                bundle.long(KEY_SET_ID),
                bundle.long(KEY_CATEGORY_ID))

        // Re-reads the answer so the stored copy follows the assignment changes, using the same
        // PENDING_REVIEW rule as validateAnswer. Because observeOn comes before map, the map and
        // the blocking write in doOnNext run on the main thread, while the query is subscribed on
        // the io scheduler.
        val updateAnswer = db.getOneAsObservable(Answer::class.java, queryAnswer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .filterNotNull()
                .map {
                    answer = it
                    if (assignedUsers.value.isNotEmpty()) {
                        answer.copy(
                                answer = AnswerValue.PENDING_REVIEW,
                                dirtyAt = System.currentTimeMillis())
                    } else {
                        answer.copy(
                                dirtyAt = System.currentTimeMillis())
                    }
                }.doOnNext {
                    dbMetadata.putBlocking(it)
                }
        // Without a loaded answer the use cases cannot run, so the pending lists stay as they are
        // and only the returned observable writes.
        if (this::answer.isInitialized) {
            val res1 = finalAddUsers()
            val res2 = finalDeleteUsers()

            // Adds run before deletes, and validateAnswer writes only when either step reports a
            // change.
            if (res1 || res2) {
                validateAnswer()
            }
        }

        return updateAnswer
    }

    /**
     * Membership is checked by id, so a copy with a different createdAt still counts as assigned.
     */
    fun onToggleAssignedUser(user: InternalUser) {
        if (assignedUsers.value.any { it.id == user.id }) {
            deleteAssignedUser(user)
        } else {
            addAssignedUser(user)
        }
    }

    override fun onActivated() {
        super.onActivated()
        // Marks the observation screen active in the sync manager while this view model is active;
        // onDeactivated clears it again.
        syncManager.setActiveScreen(ActiveScreen.OBSERVATION)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        syncManager.clearActiveScreen()
    }
}
