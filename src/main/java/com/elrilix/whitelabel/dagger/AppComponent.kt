/*
 * Declares the app-wide dependency graph and one members-injection method for each object built
 * outside it, such as the App, activities, services and view models. Calling inject fills that
 * object's @Inject fields and methods from the listed modules. @Singleton bindings are shared by
 * every caller of this one component.
 */
package com.elrilix.whitelabel.dagger

import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.DeepLinkActivity
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.service.BackgroundSynchJob
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService
import com.elrilix.whitelabel.service.PeriodicBackgroundCheckService
import com.elrilix.whitelabel.util.TimerDataSharedPrefHelper
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.elrilix.whitelabel.viewmodel.AssignToViewModel
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel
import com.elrilix.whitelabel.viewmodel.DeepLinkViewModel
import com.elrilix.whitelabel.viewmodel.FileCabinetFileListViewModel
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel
import com.elrilix.whitelabel.viewmodel.FileCabinetViewModel
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.MyTimeCardViewModel
import com.elrilix.whitelabel.viewmodel.NewsViewModel
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.SketchViewModel
import com.elrilix.whitelabel.viewmodel.SupportViewModel
import com.elrilix.whitelabel.viewmodel.TMTicketsDoneViewModel
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel
import com.elrilix.whitelabel.viewmodel.TimeSheetListViewModel
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel
import dagger.Component
import javax.inject.Singleton

/**
 * The application-wide graph. DaggerAppComponent implements it; ComponentReflectionInjector picks
 * these one-argument methods by parameter type, so every injectable class (and each subclass that
 * injects through a base class) keeps its own method here.
 */
@Singleton
@Component(modules = [AppModule::class, NetworkModule::class, EnvironmentModule::class, ConfigModule::class, DbModule::class])
interface AppComponent {
    /**
     * Android creates the App and activity objects, so their fields can only be filled in after
     * construction by passing them here.
     */
    fun inject(app: App)
    fun inject(activity: MainActivity)
    /**
     * Overloads of the same name are told apart only by parameter type. A direct call with a
     * reference typed as a shared base class matches none of these entries and does not compile.
     */
    fun inject(viewModel: MainActivityViewModel)
    fun inject(viewModel: DeepLinkViewModel)
    fun inject(viewModel: MainMenuViewModel)
    fun inject(viewModel: ForgotCredentialViewModel)
    fun inject(viewModel: LoginViewModel)
    fun inject(viewModel: NewsViewModel)
    fun inject(viewModel: LoadingViewModel)
    /**
     * Each call injects again, so passing the same object twice overwrites its fields with what
     * the bindings give at that moment, including new instances of unscoped bindings such as
     * Analytics.
     */
    fun inject(viewModel: FileCabinetViewModel)
    fun inject(viewModel: ProcedureListViewModel)
    fun inject(viewModel: ProcessFlowListViewModel)
    fun inject(viewModel: SafetyDataSheetListViewModel)
    fun inject(viewModel: ProjectListViewModel)
    fun inject(viewModel: ProjectViewModel)
    fun inject(viewModel: CategoryListViewModel)
    fun inject(viewModel: ObservationViewModel)
    fun inject(viewModel: AssignedIssueViewModel)
    fun inject(viewModel: ObservationListViewModel)
    fun inject(viewModel: FormListViewModel)
    fun inject(viewModel: ReportListViewModel)
    fun inject(viewModel: AssignToViewModel)
    fun inject(viewModel: AnalyticsViewModel)
    fun inject(viewModel: FormViewModel)
    fun inject(viewModel: SupportViewModel)
    fun inject(viewModel: LocationPickerViewModel)
    fun inject(viewModel: LessonListViewModel)
    fun inject(viewModel: LessonViewModel)
    /**
     * Order does not matter because Dagger matches by type, but a second method with the same
     * parameter type would clash with the first.
     */
    fun inject(viewModel: TMTicketsDoneViewModel)
    fun inject(viewModel: OpenIssuesViewModel)
    fun inject(viewModel: PhotoViewerViewModel)
    fun inject(viewModel: SignatureViewModel)
    fun inject(viewModel: SketchViewModel)
    fun inject(viewModel: ToolboxTopicListViewModel)
    fun inject(viewModel: ToolboxTalkListViewModel)
    fun inject(viewModel: ToolboxTalkViewModel)
    fun inject(viewModel: BatchReportingListViewModel)
    fun inject(viewModel: BatchFinalizeListViewModel)
    fun inject(viewModel: AssignInternalViewModel)
    fun inject(viewModel: AssignExternalViewModel)
    fun inject(viewModel: FileCabinetFolderListViewModel)
    fun inject(viewModel: FileCabinetFileListViewModel)
    /**
     * The parameter name is free; only the DeepLinkActivity type decides which injection is done.
     */
    fun inject(motherActivity: DeepLinkActivity)
    fun inject(ccsFirebaseMessagingService: CCSFirebaseMessagingService)
    fun inject(offlineSyncViewModel: OfflineSyncViewModel)
    fun inject(qrCameraViewModel: QRCameraViewModel)
    fun inject(backgroundSynchJob: BackgroundSynchJob)
    fun inject(periodicBackgroundCheckService: PeriodicBackgroundCheckService)
    fun inject(timerDataSharedPrefHelper: TimerDataSharedPrefHelper)
    fun inject(timeCardViewModel: TimeCardViewModel)
    fun inject(myTimeCardViewModel: MyTimeCardViewModel)
    fun inject(timeSheetListViewModel: TimeSheetListViewModel)
    fun inject(timeSheetViewModel: TimeSheetViewModel)
    fun inject(dailyReportsViewModel: DailyReportsViewModel)
    fun inject(tmTicketsViewModel: TMTicketsViewModel)
}
