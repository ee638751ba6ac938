/*
 * Hosts the app's single screen, where a Conductor router swaps controllers and deep links, push
 * notifications and logout events decide which controller stack is shown. onCreate injects
 * dependencies, attaches the router, picks the first screen and wires the notification use cases
 * before it handles the launching intent. onResume picks up a pending deep link, which
 * getDeepLinkData resolves over the network into a form, an external toolbox talk or the browser.
 * A retained flag carries across configuration changes, so onResume can skip the view model's
 * resume work after a rotation. Lifecycle callbacks also switch background sync off and on, cache
 * the last known location and keep the action bar sync icon up to date.
 */
package com.elrilix.whitelabel

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.FormListController
import com.elrilix.whitelabel.controller.LoadingController
import com.elrilix.whitelabel.controller.LoginController
import com.elrilix.whitelabel.controller.MainMenuController
import com.elrilix.whitelabel.controller.ProjectController
import com.elrilix.whitelabel.controller.ProjectListController
import com.elrilix.whitelabel.controller.ToolboxTalkController
import com.elrilix.whitelabel.dagger.ActivityComponent
import com.elrilix.whitelabel.dagger.ActivityModule
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.domain.notification.HandleNotificationIntentUseCase
import com.elrilix.whitelabel.domain.notification.IssueNotificationNavigateUseCase
import com.elrilix.whitelabel.domain.notification.NotificationNavigateUseCase
import com.elrilix.whitelabel.domain.notification.company_news.CompanyNewsNavigateUseCase
import com.elrilix.whitelabel.domain.notification.count.CountNavigateUseCase
import com.elrilix.whitelabel.domain.notification.count.CountNotificationUseCase
import com.elrilix.whitelabel.domain.notification.navigate.DialogNavigator
import com.elrilix.whitelabel.domain.notification.navigate.DialogNavigatorImpl
import com.elrilix.whitelabel.domain.notification.navigate.NavigateToIssueUseCase
import com.elrilix.whitelabel.domain.notification.navigate.NavigateToLoadingUseCase
import com.elrilix.whitelabel.domain.notification.navigate.NavigateToMainMenuUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.BrowserUtil
import com.elrilix.whitelabel.util.CombineQuaternion
import com.elrilix.whitelabel.util.DeepLinkValidator
import com.elrilix.whitelabel.util.Environment
import com.elrilix.whitelabel.util.KeyboardUtils
import com.elrilix.whitelabel.util.LogOutReason
import com.elrilix.whitelabel.util.NotificationUtil
import com.elrilix.whitelabel.util.ViewContainer
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.trello.rxlifecycle.components.support.RxAppCompatActivity

import java.util.Calendar

import javax.inject.Inject

import kotlinx.coroutines.launch

import retrofit2.adapter.rxjava.HttpException

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Implements the soft keyboard toggle listener so isSoftwareKeyboardActive follows the keyboard.
 * It is registered in onResume and removed in onPause.
 */
class MainActivity : RxAppCompatActivity(), KeyboardUtils.SoftKeyboardToggleListener {

    companion object {
        /**
         * Companion fields are shared by every instance and outlive any one activity. onStart and
         * onResume stamp lastResumeTime; onCreate and onRestart stamp lastCreateTime, both as
         * epoch milliseconds.
         */
        var lastResumeTime: Long = 0
        var lastCreateTime: Long = 0

        const val KEY_TAG = "MainActivity"
    }

    /**
     * Runs at construction, before onCreate inflates any layout, so vector drawables referenced
     * from resources can be loaded.
     */
    init {
        // support for vector resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    /**
     * Attached in onCreate before initialNavigation and the notification use cases, which all need
     * it.
     */
    lateinit var router: Router
    lateinit var viewModel: MainActivityViewModel
    /**
     * Set by onToggleSoftKeyboard and forced back to false in onPause, because the listener is
     * removed there and would not report the keyboard closing.
     */
    var isSoftwareKeyboardActive = false
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var networkService: NetworkService
    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var environment: Environment
    @Inject
    lateinit var countNotificationUseCase: CountNotificationUseCase
    @Inject
    lateinit var viewContainer: ViewContainer

    /**
     * Assigned in onCreate before the first handleIntent call; handleIntent reads it, so the order
     * of those two steps in onCreate must be kept.
     */
    private lateinit var handleNotificationIntentUseCase: HandleNotificationIntentUseCase
    /**
     * Lazy, so the dialog navigator is built only when NavigateToIssueUseCase first needs it,
     * after the activity exists.
     */
    private val dialogNavigator: DialogNavigator by lazy {
        DialogNavigatorImpl(this@MainActivity)
    }

    /**
     * Created at the end of onCreate and read in onResume to record the last known location.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null

    @SuppressLint("MissingPermission")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first: the inflate on the next line already needs viewContainer, and
        // later steps use the other injected fields.
        DaggerService.appComponent.inject(this)
        // layoutInflater here resolves to the cached getLayoutInflater override at the end of the
        // class.
        layoutInflater.inflate(R.layout.activity_main, viewContainer.forActivity(this))
        // Registers the activity-scoped component under DAGGER_ACTIVITY_SERVICE; onDestroy
        // destroys it under the same key.
        DaggerService.registerComponent(
            DaggerService.DAGGER_ACTIVITY_SERVICE,
            ActivityComponent::class.java, ActivityModule(this), DaggerService.appComponent
        )

        // The view model must exist before registerSyncListener and initialNavigation, which both
        // read it.
        viewModel = MainActivityViewModel()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        this.supportActionBar?.setDisplayShowTitleEnabled(true)
        this.supportActionBar?.setHomeButtonEnabled(true)
        this.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_sync_yellow_24dp)
        // Subscribes before any screen is shown, so the sync icon reflects state from the first
        // emission.
        registerSyncListener()

        // Conductor restores its back stack from savedInstanceState when one is given.
        router = Conductor.attachRouter(
            this, findViewById<ChangeHandlerFrameLayout>(R.id.container),
            savedInstanceState
        )
        // initialNavigation calls setRoot unconditionally, so after a restore the saved stack is
        // replaced by the login or loading screen.
        initialNavigation()

        // init handling notifications
        val navigateIssueUseCase = NavigateToIssueUseCase(
            router,
            accountManager,
            syncManager,
            dialogNavigator,
        )
        val navigateToMainMenuUseCase = NavigateToMainMenuUseCase(router)
        val navigateToLoadingUseCase = NavigateToLoadingUseCase(router)

        // Notification intents are routed by kind: company news goes to the loading screen, counts
        // to the main menu and issue notifications through NavigateToIssueUseCase.
        handleNotificationIntentUseCase = HandleNotificationIntentUseCase(
            NotificationNavigateUseCase(
                CompanyNewsNavigateUseCase(navigateToLoadingUseCase),
                CountNavigateUseCase(navigateToMainMenuUseCase),
                IssueNotificationNavigateUseCase(navigateIssueUseCase)
            )
        )
        // Handles the intent that launched the activity; later intents arrive through onNewIntent.
        handleIntent(intent)

        // The value returned by onRetainCustomNonConfigurationInstance before a configuration
        // change; on a fresh start the instance is null and the flag becomes false.
        ignoreResumeForConfigurationChange = (lastCustomNonConfigurationInstance as Boolean?) ?: false

        // bindToLifecycle ties the subscription to this activity. Every logout reason resets the
        // root to login, and only FORCED also shows a dialog.
        viewModel.logoutListener
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { reason ->
                if (reason == LogOutReason.FORCED) {
                    // Showing a dialog on a finishing or destroyed activity would fail, so the
                    // message is dropped in that case.
                    if (!isFinishing && !isDestroyed) {
                        showDialog(
                            title = "Logged Out",
                            message = "You have been logged out. Please log in again.",
                            positiveButtonText = "OK"
                        )
                    }
                }
                // setRoot clears the whole back stack, so Back cannot return to screens seen
                // before logout.
                router.setRoot(
                    RouterTransaction.with(LoginController(LoginViewModel.create()))
                        .pushChangeHandler(FadeChangeHandler())
                )
            }

        registerFirebaseMessaging()

        lastCreateTime = Calendar.getInstance().timeInMillis

        // While this always-enabled callback is registered, every Back press goes to the Conductor
        // router instead of the default activity handling.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    router.handleBack()
                }
            }
        )

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@MainActivity)
    }

    /**
     * Chooses the root screen from login state alone: login when there is no user, otherwise the
     * loading screen. Deep link, error and dialog paths call it to reset navigation.
     */
    internal fun initialNavigation() {
        if (!this.viewModel.isUserLoggedIn()) {
            router.setRoot(RouterTransaction.with(LoginController(LoginViewModel.create())))
        } else {
            router.setRoot(RouterTransaction.with(LoadingController(LoadingViewModel.create())))
        }
    }

    /**
     * Clearing the flag stops onResume from fetching the same link again on the next resume.
     */
    private fun deactivateDeepLink() {
        viewModel.accountManager.deepLinkManager.setActiveDeepLink(false)
    }

    /**
     * Shows and hides the same progress bar around the deep link request in getDeepLinkData.
     */
    private fun showProgress() {
        this.findViewById<ProgressBar>(R.id.progressMainScreen).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        this.findViewById<ProgressBar>(R.id.progressMainScreen).visibility = View.GONE
    }

    /**
     * Reads the injected account manager directly; initialNavigation asks the view model instead.
     */
    fun isUserLoggedIn(): Boolean {
        return accountManager.hasUser
    }

    /**
     * Resolves a deep link in fixed order: logged out opens the browser, an external toolbox talk
     * opens locally, and any other link is sent to the API. Each path clears the active flag so
     * onResume does not repeat it.
     */
    fun getDeepLinkData(deepLinkUrl: String) {
        // Both fetches start before the login check, so they run even when the link then goes to
        // the browser.
        syncManager.fetchProjects()
        syncManager.fetchFormsAndReports()

        if (!isUserLoggedIn()) {
            deactivateDeepLink()
            BrowserUtil.openInBrowser(this, deepLinkUrl)
            return
        } else if (DeepLinkValidator.isExternalToolboxTalk(deepLinkUrl)) {
            deactivateDeepLink()
            openExternalToolBoxTalk(deepLinkUrl)
            return
        }

        // The link is rewritten into the API address used for the request below.
        val deepLinkApiUrl = DeepLinkValidator.convertURLToAPIURL(baseContext, deepLinkUrl)
        showProgress()

        // The request runs on the IO scheduler and results are handled on the main thread, where
        // views and the router may be touched.
        networkService.getDeepLinkData(deepLinkApiUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ deepLinkData ->

                Log.d(KEY_TAG, "deepLinkData: $deepLinkData")

                // Progress is hidden and the link cleared before branching, so every successful
                // outcome leaves both reset.
                hideProgress()
                deactivateDeepLink()

                // A server message wins over the other fields; navigation resets only when the
                // dialog's callback runs. A response with no message, no external URL and isActive
                // false leaves the current screen as it is.
                if (deepLinkData.message != null) {
                    showAttentionDialog(deepLinkData.message!!) {
                        initialNavigation()
                    }
                } else if (deepLinkData.externalUrl != null) {
                    BrowserUtil.openInBrowser(this, deepLinkData.externalUrl)
                    initialNavigation()
                } else if (deepLinkData.isActive) {
                    // The form is looked up by its external id with a blocking query on the main
                    // thread. A missing or soft-deleted row shows the deleted-form message built
                    // from the configured singular form label.
                    val form = db.getBlocking(
                        Form::class.java,
                        FormTable.externalIdQuery(deepLinkData.formId)
                    )

                    if (form == null || form.isDeleted) {
                        val formString = getString(
                            R.string.deleted_form_message,
                            viewModel.config.mobileFormsSingle
                        )
                        showAttentionDialog(formString) {
                            initialNavigation()
                        }
                    } else {
                        // Both ids come from the response; openExternalMobileForm uses projectId
                        // for the project lookup and passes formId to the form view model.
                        openExternalMobileForm(
                            deepLinkData.projectId,
                            deepLinkData.formId
                        )
                    }
                }
            }, { e ->
                Log.d("getDeepLinkData", "onError: $e")
                hideProgress()

                // On a 500 the original link opens in the browser, the link is cleared and the
                // screen is not reset. Any other error resets navigation and shows the offline
                // message.
                if (e is HttpException && e.code() == 500) {
                    deactivateDeepLink()
                    BrowserUtil.openInBrowser(this, deepLinkUrl)
                } else {
                    deactivateDeepLink()
                    initialNavigation()

                    showAttentionDialog(R.string.qr_no_internet)
                }
            }
            )
    }

    /**
     * Builds a back stack of main menu, project list, project, form list and form, so Back walks
     * up through each screen. If the project is not stored locally, the stack stops at the project
     * list.
     */
    private fun openExternalMobileForm(projectId: Long, formId: Long) {
        Log.d(KEY_TAG, "openExternalMobileForm: projectId: $projectId formId: $formId")

        // setRoot first, so whatever was shown, such as the loading screen, is replaced and cannot
        // later reset the stack pushed below.
        router.setRoot(
            RouterTransaction.with(
                MainMenuController(MainMenuViewModel.create())
            )
                .pushChangeHandler(
                    FadeChangeHandler()
                )
        )

        val projectListController = ProjectListController(
            ProjectListViewModel.create()
        )
        router.pushController(
            RouterTransaction.with(projectListController)
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
        )

        // The id from the deep link is matched against the project's external id column, not the
        // local row id.
        val project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(projectId))

        Log.d(KEY_TAG, "openExternalMobileForm: project: $project")

        // ProjectViewModel and FormListViewModel receive the full local project, while
        // FormViewModel gets the raw external formId and projectId.
        if (project?.id != null) {
            router.pushController(
                RouterTransaction.with(
                    ProjectController(ProjectViewModel.create(project))
                )
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )

            router.pushController(
                RouterTransaction.with(
                    FormListController(FormListViewModel.create(project))
                )
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )

            router.pushController(
                RouterTransaction.with(
                    FormController(
                        FormViewModel.create(
                            viewModel.dbMetadata,
                            viewModel.accountManager,
                            formId,
                            projectId
                        )
                    )
                )
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }

    /**
     * Opens a toolbox talk from a link with the shape /toolbox/<client key>/<topic key>/<project
     * key>/<id>/router/.../<app id>. A talk stored under the client key is reopened; otherwise a
     * new one is started from the stored topic and project.
     */
    fun openExternalToolBoxTalk(externalUrl: String) {
        var clientObjectKey = ""
        var topicObjectKey = ""
        var projectObjectKey = ""
        var topicExternalId = ""

        // The dynamic part lies between the two markers; the start index must come before the end
        // index or nothing is parsed.
        val indexStartOfDynamicPart = externalUrl.indexOf("/toolbox/")
        val indexEndOfDynamicPart = externalUrl.indexOf("/router/")
        var appId = ""

        if (indexStartOfDynamicPart != -1 && indexEndOfDynamicPart != -1 && indexStartOfDynamicPart < indexEndOfDynamicPart) {
            // 9 is the length of "/toolbox/", so the substring starts right after that marker. For
            // ".../toolbox/a/b/c/d/router/x" it yields "a/b/c/d", which splits into four parts,
            // and appId becomes "x".
            val dynamicExternalUrl = externalUrl.substring(indexStartOfDynamicPart + 9, indexEndOfDynamicPart)
            val split = dynamicExternalUrl.split("/")

            // Fewer than four segments ends the method without navigating or opening the browser.
            if (split.size < 4) {
                return
            }

            clientObjectKey = split[0]
            topicObjectKey = split[1]
            projectObjectKey = split[2]
            topicExternalId = split[3]
            appId = externalUrl.substringAfterLast('/')
        }

        // A link for a different app id is handed to the browser instead of opened here.
        if (appId != viewModel.config.appId) {
            BrowserUtil.openInBrowser(this, externalUrl)
            return
        }

        val user = accountManager.user?.client?.clientObjectKey
        if (topicExternalId != user.toString()) {
            BrowserUtil.openInBrowser(this, externalUrl)
            return
        }

        // The main menu replaces the loading screen as the root, as for a form link, so the end of
        // loading does not set a new root over the talk pushed below.
        router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create())).pushChangeHandler(FadeChangeHandler()))

        // An existing talk is found by the client object key taken from the first URL segment.
        val toolboxTalk = db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.clientObjectKeyQuery(clientObjectKey))

        if (toolboxTalk?.id != null) {
            // A soft-deleted talk shows a dialog over the main menu root set above and pushes
            // nothing.
            if (toolboxTalk.isDeleted) {
                showAttentionDialog(R.string.toolbox_talk_deleted) {
                    // NOOP
                }
                return
            }

            // The talk's stored external project id is matched against the projects table; with no
            // matching project only the main menu remains.
            val project = db.getBlocking(Project::class.java, ProjectTable.externalIdQuery(toolboxTalk.externalProjectId))
            Log.d(KEY_TAG, "openExternalMobileForm: project: $project")

            if (project?.id != null) {
                // The local project id, the talk's external topic id and the talk's local _id
                // identify the existing talk for the view model.
                val projectId = project.id as Long
                val topicId = toolboxTalk.externalTopicId
                val toolboxTalkId = toolboxTalk._id as Long

                val viewModel = ToolboxTalkViewModel.create(
                    projectId,
                    topicId,
                    toolboxTalkId,
                    isToolBoxExternal = true
                )

                router.pushController(
                    RouterTransaction.with(ToolboxTalkController(viewModel))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler()),
                )
            }
        } else {
            // With no stored talk, the topic and project are looked up by the second and third URL
            // segments. Both must exist, and the new talk is created under the client key from the
            // link.
            val toolboxTopic = db.getBlocking(ToolboxTopic::class.java, ToolboxTopicTable.clientObjectKeyQuery(topicObjectKey))
            val toolboxProject = db.getBlocking(Project::class.java, ProjectTable.clientObjectKeyQuery(projectObjectKey))

            if (toolboxTopic?.id != null && toolboxProject?.id != null) {
                val toolboxTalkViewModel =
                    ToolboxTalkViewModel.create(
                        dbMetadata = viewModel.dbMetadata,
                        accountManager = viewModel.accountManager,
                        externalTopicId = toolboxTopic.id as Long,
                        externalProjectId = toolboxProject.id as Long,
                        clientObjectKey = clientObjectKey,
                        isToolBoxExternal = true
                    )

                router.pushController(
                    RouterTransaction.with(ToolboxTalkController(toolboxTalkViewModel))
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler())
                )
            }
        }
    }

    /**
     * Android keeps this value across a configuration change; onCreate reads it back into
     * ignoreResumeForConfigurationChange.
     */
    override fun onRetainCustomNonConfigurationInstance(): Boolean {
        return ignoreResumeForConfigurationChange
    }

    /**
     * True only between a configuration-change pause and the next resume; onResume then skips
     * viewModel.onResume. Example: rotation sets it in onPause, it is retained, restored in
     * onCreate and checked in onResume.
     */
    var ignoreResumeForConfigurationChange = false

    override fun onToggleSoftKeyboard(isVisible: Boolean) {
        isSoftwareKeyboardActive = isVisible
    }

    /**
     * Each visible period stops background sync here and restarts it in onStop, so it runs only
     * while the activity is not visible.
     */
    override fun onStart() {
        super.onStart()
        lastResumeTime = Calendar.getInstance().timeInMillis
        Log.d(KEY_TAG, "onStart")
        (application as App).stopBackgroundSync()
        showNotifications()
    }

    /**
     * Combines four observables; the subscriber reads them as it.first to it.fourth. Before any
     * update it needs every source to have emitted at least once.
     */
    private fun registerSyncListener() {
        Observable.combineLatest(
            viewModel.allDataIsSynched.asObservable(),
            viewModel.allDataIsFetched.asObservable(),
            viewModel.connected.asObservable(),
            viewModel.syncManager.showSyncIconDuringProgress.asObservable(),
            CombineQuaternion()
        )
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // When no user is logged in, the home button is hidden whatever the sync state.
                val isUserLoggedIn = isUserLoggedIn()
                if (isUserLoggedIn) {
                    // A false third value selects the red sync icon, a true one the yellow icon.
                    this.supportActionBar?.setHomeAsUpIndicator(
                        if (!it.third) R.drawable.ic_sync_red_24dp else R.drawable.ic_sync_yellow_24dp
                    )

                    // The home button follows the fourth value only when the first three are all
                    // true; otherwise it stays shown. Example: true, true, true, false hides it,
                    // while false, true, true, false shows it.
                    val enabled = if (it.first && it.second && it.third) it.fourth else true
                    this.supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
                } else {
                    this.supportActionBar?.setDisplayHomeAsUpEnabled(false)
                }
            }
    }

    private fun showNotifications() {
        showIssueCounterNotification()
    }

    /**
     * Posts the count notification only for a logged-in user with at least one open issue; the
     * count is passed as a string under "count".
     */
    private fun showIssueCounterNotification() {
        val openIssueCount = accountManager.notificationManager.openIssuesCount
        if (accountManager.hasUser && openIssueCount > 0) {
            val map = mapOf("count" to openIssueCount.toString())
            countNotificationUseCase.run(map)
        }
    }

    /**
     * On success the token is stored on the notification manager; on failure only a warning is
     * logged and the stored token is left unchanged.
     */
    private fun registerFirebaseMessaging() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("registerFirebase", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token
                accountManager.notificationManager.notificationToken = token

                // Log
                val msg = getString(R.string.msg_token_fmt, token)
                Log.d("registerFirebase", msg)
            })
        // Turns on automatic Firebase Messaging initialisation for this app instance.
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
    }

    /**
     * A restart from stopped counts as a new creation time even though onCreate does not run.
     */
    override fun onRestart() {
        super.onRestart()
        lastCreateTime = Calendar.getInstance().timeInMillis
    }

    /**
     * The explicit fine and coarse permission check below guards the lastLocation call.
     */
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        lastResumeTime = Calendar.getInstance().timeInMillis
        // Skipped only right after a configuration change, so the view model's resume work runs on
        // a real return to the app.
        if (!ignoreResumeForConfigurationChange) {
            viewModel.onResume()
        }
        // Registered on every resume and removed in onPause, so at most one registration is
        // active.
        KeyboardUtils.addKeyboardToggleListener(this, this)

        val deepLinkManager = viewModel.accountManager.deepLinkManager

        if (deepLinkManager.isActiveDeepLink) {
            // The active flag is taken to mean a link is stored. getDeepLinkData clears the flag
            // on every outcome so it does not repeat on the next resume.
            getDeepLinkData(deepLinkManager.deepLink!!)
        }

        // Either permission is enough. A null last location, for example when none is known yet,
        // leaves the saved values as they are.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient?.lastLocation
                ?.addOnSuccessListener { location : Location? ->
                    location?.let {
                        // The coordinates are narrowed to Float, which keeps fewer digits than the
                        // Double values from Location.
                        val editor = this@MainActivity.getSharedPreferences("pref_location", Context.MODE_PRIVATE).edit()
                        editor.putFloat("def_lat", it.latitude.toFloat())
                        editor.putFloat("def_long", it.longitude.toFloat())
                        editor.apply()
                    }
                }
        }
    }

    public override fun onPause() {
        super.onPause()
        // Records whether this pause belongs to a configuration change; it is passed on through
        // onRetainCustomNonConfigurationInstance.
        this.ignoreResumeForConfigurationChange = this.isChangingConfigurations
        KeyboardUtils.removeKeyboardToggleListener(this)
        isSoftwareKeyboardActive = false
    }

    /**
     * Background sync is started before the superclass call, the reverse of onStart, which stops
     * it after super.
     */
    override fun onStop() {
        Log.d(KEY_TAG, "onStop")
        (application as App).startBackgroundSync()
        super.onStop()
    }

    public override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
        // Destroys the activity component registered in onCreate under the same key.
        DaggerService.destroyComponent(DaggerService.DAGGER_ACTIVITY_SERVICE)
    }

    /**
     * Intents delivered to the running activity, such as a tapped notification, go through the
     * same handling as the launch intent.
     */
    public override fun onNewIntent(intent: Intent?) {
        Log.d("FirebaseNotification", "on notification click")
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * Null intents and intents NotificationUtil does not recognise as notifications are ignored.
     * Notification handling runs in the view model's coroutine scope, so it is not tied to this
     * call.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent == null) {
            Log.d("FirebaseNotification", "empty intent")
            return
        }
        if (NotificationUtil.isNotificationIntent(intent)) {
            viewModel.scope.launch {
                handleNotificationIntentUseCase.run(intent)
            }
        }
    }

    /**
     * Holds the inflater once fetched. It stays null until the first getLayoutInflater call, and
     * the later !! depends on it being set just before.
     */
    var inflater: LayoutInflater? = null
    // Lazily obtains the inflater from the system service and caches it
    override fun getLayoutInflater(): LayoutInflater {
        if (inflater == null) {
            val inflaterService = getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            inflater = inflaterService as LayoutInflater
        }
        return inflater!!

    }
}
