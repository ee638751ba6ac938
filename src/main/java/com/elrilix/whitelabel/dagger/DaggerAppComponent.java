/*
 * Builds the app's dependency graph and fills the dependency fields of the application, its main
 * activity, its view models and its background services. A Builder collects five module objects,
 * and build() requires only the AppModule, making default instances of the other four.
 * initialize() then links each provider to the providers it depends on. Every provider it creates
 * is wrapped in DoubleCheck, so each value is built on the first get() and the same object is
 * returned for the rest of the component's life. Each public inject overload that does work
 * forwards to a private method that calls the matching members injectors in turn. Analytics,
 * location service, the timer helper and the notification use cases bypass that cache and are
 * obtained anew on each injection.
 */
package com.elrilix.whitelabel.dagger;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrilix.whitelabel.App;
import com.elrilix.whitelabel.App_MembersInjector;
import com.elrilix.whitelabel.DeepLinkActivity;
import com.elrilix.whitelabel.MainActivity;
import com.elrilix.whitelabel.MainActivity_MembersInjector;
import com.elrilix.whitelabel.db.DbMetadataHelper;
import com.elrilix.whitelabel.db.DbOpenHelper;
import com.elrilix.whitelabel.domain.notification.HandleFirebaseRemoteMessageUseCase;
import com.elrilix.whitelabel.domain.notification.HandleMessageDataUseCase;
import com.elrilix.whitelabel.domain.notification.IssueNotifyUseCase;
import com.elrilix.whitelabel.domain.notification.company_news.CompanyNewsNotificationUseCase;
import com.elrilix.whitelabel.domain.notification.count.CountNotificationUseCase;
import com.elrilix.whitelabel.network.NetworkService;
import com.elrilix.whitelabel.service.BackgroundSynchJob;
import com.elrilix.whitelabel.service.BackgroundSynchJob_MembersInjector;
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService;
import com.elrilix.whitelabel.service.CCSFirebaseMessagingService_MembersInjector;
import com.elrilix.whitelabel.service.PeriodicBackgroundCheckService;
import com.elrilix.whitelabel.service.PeriodicBackgroundCheckService_MembersInjector;
import com.elrilix.whitelabel.synchelper.SyncHelper;
import com.elrilix.whitelabel.syncmanager.SyncManager;
import com.elrilix.whitelabel.util.AccountManager;
import com.elrilix.whitelabel.util.AssignExternalManager;
import com.elrilix.whitelabel.util.Config;
import com.elrilix.whitelabel.util.Environment;
import com.elrilix.whitelabel.util.FirebaseLogger;
import com.elrilix.whitelabel.util.NotificationHandler;
import com.elrilix.whitelabel.util.ShareManager;
import com.elrilix.whitelabel.util.TimerDataSharedPrefHelper;
import com.elrilix.whitelabel.util.ViewContainer;
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel;
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel;
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel;
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignToViewModel;
import com.elrilix.whitelabel.viewmodel.AssignToViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel;
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel;
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel;
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel;
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel;
import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.DeepLinkViewModel;
import com.elrilix.whitelabel.viewmodel.DeepLinkViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.FileCabinetFileListViewModel;
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel;
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.FileCabinetViewModel;
import com.elrilix.whitelabel.viewmodel.FileListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel;
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.FormListViewModel;
import com.elrilix.whitelabel.viewmodel.FormListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.FormViewModel;
import com.elrilix.whitelabel.viewmodel.FormViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LessonListViewModel;
import com.elrilix.whitelabel.viewmodel.LessonListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LessonViewModel;
import com.elrilix.whitelabel.viewmodel.LessonViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LoadingViewModel;
import com.elrilix.whitelabel.viewmodel.LoadingViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel;
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.LoginViewModel;
import com.elrilix.whitelabel.viewmodel.LoginViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel;
import com.elrilix.whitelabel.viewmodel.MainActivityViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel;
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.MyTimeCardViewModel;
import com.elrilix.whitelabel.viewmodel.MyTimeCardViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.NewsViewModel;
import com.elrilix.whitelabel.viewmodel.NewsViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel;
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ObservationViewModel;
import com.elrilix.whitelabel.viewmodel.ObservationViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel;
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel;
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel;
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ProjectViewModel;
import com.elrilix.whitelabel.viewmodel.ProjectViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel;
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ReportListViewModel;
import com.elrilix.whitelabel.viewmodel.ReportListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel;
import com.elrilix.whitelabel.viewmodel.SignatureViewModel;
import com.elrilix.whitelabel.viewmodel.SketchViewModel;
import com.elrilix.whitelabel.viewmodel.SupportViewModel;
import com.elrilix.whitelabel.viewmodel.SupportViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.TMTicketsDoneViewModel;
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel;
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel;
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.TimeSheetListViewModel;
import com.elrilix.whitelabel.viewmodel.TimeSheetListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel;
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel;
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.draw.DrawViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel;
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel_MembersInjector;
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel_MembersInjector;
import com.google.gson.Gson;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds no state of its own. The private constructor below means the only way in is builder(), and
 * every graph therefore comes from Builder.build().
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {}

  /**
   * Returns a new Builder on every call. Components built from separate builders each have their
   * own DoubleCheck caches, so a value cached in one component is not reused by another through
   * those caches.
   */
  public static DaggerAppComponent.Builder builder() {
    return new DaggerAppComponent.Builder();
  }

  /**
   * Setters may be called in any order and more than once, and the last value given wins. Each
   * setter returns this so calls can be chained before build().
   */
  public static final class Builder {
    /**
     * This is the one module build() insists on. It stays null until appModule(...) is called, and
     * build() throws if it is still null then.
     */
    private AppModule appModule;

    /**
     * This field and the dbModule, environmentModule and networkModule fields may be left null.
     * build() then stores a module made with its no-argument constructor in the field.
     */
    private ConfigModule configModule;

    private DbModule dbModule;

    private EnvironmentModule environmentModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * Preconditions.checkNotNull throws a NullPointerException right here when given null, so a
     * missing module is reported at the setter rather than later inside a factory.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The NetworkModule supplies the Gson, NetworkService, SyncHelper, SyncManager, ShareManager
     * and AssignExternalManager bindings. Passing one here replaces the default instance that
     * build() would otherwise create.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    /**
     * The EnvironmentModule supplies the Environment and ViewContainer bindings, and it is the
     * only module that ViewContainer's factory needs.
     */
    public Builder environmentModule(EnvironmentModule environmentModule) {
      this.environmentModule = Preconditions.checkNotNull(environmentModule);
      return this;
    }

    /**
     * The ConfigModule supplies Config, which is built from the Context and then fed to
     * NetworkService, SyncManager, ShareManager, AssignExternalManager and many view models.
     */
    public Builder configModule(ConfigModule configModule) {
      this.configModule = Preconditions.checkNotNull(configModule);
      return this;
    }

    /**
     * The DbModule supplies DbOpenHelper, SQLiteOpenHelper, StorIOSQLite, DbMetadataHelper and
     * ContentResolver, so replacing it changes every database-facing binding at once.
     */
    public Builder dbModule(DbModule dbModule) {
      this.dbModule = Preconditions.checkNotNull(dbModule);
      return this;
    }

    /**
     * The AppModule check runs first, so a builder without one throws IllegalStateException before
     * any default module is made. Defaults are written back into the builder's fields. A second
     * build() on the same builder therefore reuses those same module objects, but it still creates
     * a new component whose provider caches start empty.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (networkModule == null) {
        networkModule = new NetworkModule();
      }
      if (environmentModule == null) {
        environmentModule = new EnvironmentModule();
      }
      if (configModule == null) {
        configModule = new ConfigModule();
      }
      if (dbModule == null) {
        dbModule = new DbModule();
      }
      return new DaggerAppComponent.AppComponentImpl(appModule, networkModule, environmentModule, configModule, dbModule);
    }
  }

  /**
   * This class implements AppComponent. All of its provider fields are assigned once, in
   * initialize(), while the constructor runs, and nothing in this class reassigns them afterwards.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Each Provider field below ends up holding a DoubleCheck wrapper. Example: if three view
     * models call provideSyncManagerProvider.get(), the SyncManager factory runs once and all
     * three receive that same object.
     */
    private Provider<Application> provideApplicationProvider;

    private Provider<FirebaseLogger> provideFirebaseLoggerProvider;

    private Provider<Environment> provideEnvironmentProvider;

    /**
     * SharedPreferences is passed to the DbOpenHelper, AccountManager, SyncManager and
     * DbMetadataHelper factories and injected into several view models. All of them draw from this
     * one cached provider.
     */
    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    /**
     * DbOpenHelper, SQLiteOpenHelper and StorIOSQLite form a chain. The SQLiteOpenHelper factory
     * is given the DbOpenHelper provider, and the StorIOSQLite factory is given the
     * SQLiteOpenHelper provider. The StorIOSQLite is the value injected everywhere as the Db
     * member.
     */
    private Provider<DbOpenHelper> provideDbOpenHelperProvider;

    private Provider<SQLiteOpenHelper> provideSQLiteOpenHelperProvider;

    private Provider<StorIOSQLite> provideSQLiteProvider;

    private Provider<Context> provideContextProvider;

    private Provider<Gson> provideGsonProvider;

    private Provider<Config> provideConfigProvider;

    /**
     * AccountManager's factory receives the SharedPreferences, DbOpenHelper and StorIOSQLite
     * providers. In turn, this provider is passed to NetworkService, SyncManager and
     * DbMetadataHelper and used by the notification use cases.
     */
    private Provider<AccountManager> provideAccountManagerProvider;

    private Provider<NetworkService> provideNetworkServiceProvider;

    private Provider<SyncHelper> provideSyncHelperProvider;

    /**
     * SyncManager has the widest set of inputs, ten providers. Because it is requested by the App
     * and nearly every view model, whichever injection first calls get() on it pays for building
     * it.
     */
    private Provider<SyncManager> provideSyncManagerProvider;

    private Provider<ViewContainer> provideViewContainerProvider;

    /**
     * Despite its field name, this provider yields a NotificationHandler, built from the Context.
     * It is shared by the three notification use cases and by SupportViewModel.
     */
    private Provider<NotificationHandler> provideBadgeNotificationHelperProvider;

    private Provider<DbMetadataHelper> provideDbMetadataHelperProvider;

    private Provider<ShareManager> provideShareManagerProvider;

    private Provider<AssignExternalManager> provideAssignExternalManagerProvider;

    private Provider<ContentResolver> provideContentResolverProvider;

    /**
     * This method has no cache. Each call constructs a new CountNotificationUseCase, although the
     * NotificationHandler and AccountManager it receives are the cached component-wide ones.
     * MainActivity and handleMessageDataUseCase() each call it, so they hold distinct use case
     * objects.
     */
    @SuppressWarnings("unchecked")
    private CountNotificationUseCase countNotificationUseCase() {
      return new CountNotificationUseCase(provideBadgeNotificationHelperProvider.get(), provideAccountManagerProvider.get());
    }

    /**
     * A new instance is built on each call and depends only on the shared NotificationHandler. Its
     * sole caller here is handleMessageDataUseCase().
     */
    @SuppressWarnings("unchecked")
    private CompanyNewsNotificationUseCase companyNewsNotificationUseCase() {
      return new CompanyNewsNotificationUseCase(provideBadgeNotificationHelperProvider.get());
    }

    /**
     * This takes the same two cached inputs as countNotificationUseCase(), and likewise returns a
     * new object on every call.
     */
    @SuppressWarnings("unchecked")
    private IssueNotifyUseCase issueNotifyUseCase() {
      return new IssueNotifyUseCase(provideBadgeNotificationHelperProvider.get(), provideAccountManagerProvider.get());
    }

    /**
     * Composes three freshly built notification use cases. All three share the one cached
     * NotificationHandler, and the count and issue use cases also share the cached AccountManager.
     */
    @SuppressWarnings("unchecked")
    private HandleMessageDataUseCase handleMessageDataUseCase() {
      return new HandleMessageDataUseCase(companyNewsNotificationUseCase(), countNotificationUseCase(), issueNotifyUseCase());
    }

    /**
     * Forms the top of the notification chain. Each call yields a new
     * HandleFirebaseRemoteMessageUseCase wrapping a new HandleMessageDataUseCase, which in turn
     * holds three new use cases: five new objects per call. It is called once per
     * injectCCSFirebaseMessagingService.
     */
    @SuppressWarnings("unchecked")
    private HandleFirebaseRemoteMessageUseCase handleFirebaseRemoteMessageUseCase() {
      return new HandleFirebaseRemoteMessageUseCase(handleMessageDataUseCase(), provideAccountManagerProvider.get());
    }

    /**
     * Kept because several bindings are not held in providers. Analytics, the location service and
     * the timer helper are obtained by calling static factory methods with this module during each
     * injection.
     */
    private final AppModule appModule;

    /**
     * Stores appModule before initialize() runs. initialize() uses only its parameters, but the
     * direct-call bindings read this field whenever an injection happens later.
     */
    private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam,
        EnvironmentModule environmentModuleParam, ConfigModule configModuleParam, DbModule dbModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam, networkModuleParam, environmentModuleParam, configModuleParam, dbModuleParam);
    }

    /**
     * This helper is not cached here. Each call passes the cached Context to the AppModule factory
     * method. It is invoked once per MyTimeCardViewModel injection, and whether the same helper
     * comes back each time depends on AppModule.
     */
    private TimerDataSharedPrefHelper timerDataSharedPrefHelper() {
      return AppModule_ProvideTimerDataSharedPrefHelperFactory.provideTimerDataSharedPrefHelper(appModule, provideContextProvider.get());
    }

    /**
     * Statement order matters here. Each factory's create() receives the provider fields as they
     * stand at that moment, so a dependency's field must be assigned before any statement that
     * passes it. Example: moving the StorIOSQLite statement above the SQLiteOpenHelper one would
     * hand its factory a null provider reference. Nothing is built in this method; it only creates
     * wrappers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
        final EnvironmentModule environmentModuleParam, final ConfigModule configModuleParam,
        final DbModule dbModuleParam) {
      // Context comes first because the DbOpenHelper, Config, NetworkService, SyncManager,
      // NotificationHandler and ContentResolver factories, and the timer helper, all take it.
      this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
      this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(appModuleParam));
      this.provideFirebaseLoggerProvider = DoubleCheck.provider(AppModule_ProvideFirebaseLoggerFactory.create(appModuleParam));
      // Environment needs the Application and FirebaseLogger providers, and both are assigned on
      // the two statements just above.
      this.provideEnvironmentProvider = DoubleCheck.provider(EnvironmentModule_ProvideEnvironmentFactory.create(environmentModuleParam, provideApplicationProvider, provideFirebaseLoggerProvider));
      this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam));
      // DbOpenHelper needs Context and SharedPreferences, so the SharedPreferences provider is
      // assigned on the statement immediately before this one.
      this.provideDbOpenHelperProvider = DoubleCheck.provider(DbModule_ProvideDbOpenHelperFactory.create(dbModuleParam, provideContextProvider, provideSharedPreferencesProvider));
      this.provideSQLiteOpenHelperProvider = DoubleCheck.provider(DbModule_ProvideSQLiteOpenHelperFactory.create(dbModuleParam, provideDbOpenHelperProvider));
      this.provideSQLiteProvider = DoubleCheck.provider(DbModule_ProvideSQLiteFactory.create(dbModuleParam, provideSQLiteOpenHelperProvider));
      // Config needs only the Context provider. It must still precede NetworkService, SyncManager,
      // ShareManager and AssignExternalManager, which all receive it.
      this.provideConfigProvider = DoubleCheck.provider(ConfigModule_ProvideConfigFactory.create(configModuleParam, provideContextProvider));
      this.provideGsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(networkModuleParam));
      // AccountManager comes after SharedPreferences, DbOpenHelper and StorIOSQLite, the three
      // providers its factory receives.
      this.provideAccountManagerProvider = DoubleCheck.provider(AppModule_ProvideAccountManagerFactory.create(appModuleParam, provideSharedPreferencesProvider, provideDbOpenHelperProvider, provideSQLiteProvider));
      // NetworkService takes Context, Config, Gson, AccountManager and Environment. All five are
      // assigned above, which is why this statement follows AccountManager.
      this.provideNetworkServiceProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkServiceFactory.create(networkModuleParam, provideContextProvider, provideConfigProvider, provideGsonProvider, provideAccountManagerProvider, provideEnvironmentProvider));
      this.provideSyncHelperProvider = DoubleCheck.provider(NetworkModule_ProvideSyncHelperFactory.create(networkModuleParam, provideSQLiteProvider));
      // SyncManager is the last of the core services. SyncHelper, the tenth of its inputs, is
      // assigned on the statement just before.
      this.provideSyncManagerProvider = DoubleCheck.provider(NetworkModule_ProvideSyncManagerFactory.create(networkModuleParam, provideContextProvider, provideSQLiteProvider, provideSQLiteOpenHelperProvider, provideNetworkServiceProvider, provideGsonProvider, provideSharedPreferencesProvider, provideAccountManagerProvider, provideConfigProvider, provideFirebaseLoggerProvider, provideSyncHelperProvider));
      // ViewContainer's factory takes only the module and no providers, so its position among
      // these statements does not matter.
      this.provideViewContainerProvider = DoubleCheck.provider(EnvironmentModule_ProvideViewContainerFactory.create(environmentModuleParam));
      this.provideBadgeNotificationHelperProvider = DoubleCheck.provider(AppModule_ProvideBadgeNotificationHelperFactory.create(appModuleParam, provideContextProvider));
      // DbMetadataHelper reads the StorIOSQLite, SharedPreferences and AccountManager providers,
      // all set earlier in this method.
      this.provideDbMetadataHelperProvider = DoubleCheck.provider(DbModule_ProvideDbMetadataHelperFactory.create(dbModuleParam, provideSQLiteProvider, provideSharedPreferencesProvider, provideAccountManagerProvider));
      // ShareManager and AssignExternalManager are each built from the Config provider alone,
      // through the NetworkModule.
      this.provideShareManagerProvider = DoubleCheck.provider(NetworkModule_ProvideShareManagerFactory.create(networkModuleParam, provideConfigProvider));
      this.provideAssignExternalManagerProvider = DoubleCheck.provider(NetworkModule_ProvideAssignExternalManagerFactory.create(networkModuleParam, provideConfigProvider));
      // ContentResolver comes from DbModule using the Context provider, and only the AssignTo and
      // AssignExternal view models consume it.
      this.provideContentResolverProvider = DoubleCheck.provider(DbModule_ProvideContentResolverFactory.create(dbModuleParam, provideContextProvider));
    }

    /**
     * Each public overload that does work forwards to a private inject method and discards the
     * returned instance, because injection mutates the argument in place. Fields are set only
     * after the object exists, so code in its constructor that runs before inject is called sees
     * them unset.
     */
    @Override
    public void inject(App app) {
      injectApp(app);
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(MainActivityViewModel viewModel) {
      injectMainActivityViewModel(viewModel);
    }

    @Override
    public void inject(DeepLinkViewModel viewModel) {
      injectDeepLinkViewModel(viewModel);
    }

    @Override
    public void inject(MainMenuViewModel viewModel) {
      injectMainMenuViewModel(viewModel);
    }

    @Override
    public void inject(ForgotCredentialViewModel viewModel) {
      injectForgotCredentialViewModel(viewModel);
    }

    @Override
    public void inject(LoginViewModel viewModel) {
      injectLoginViewModel(viewModel);
    }

    @Override
    public void inject(NewsViewModel viewModel) {
      injectNewsViewModel(viewModel);
    }

    @Override
    public void inject(LoadingViewModel viewModel) {
      injectLoadingViewModel(viewModel);
    }

    @Override
    public void inject(FileCabinetViewModel viewModel) {
      injectFileCabinetViewModel(viewModel);
    }

    @Override
    public void inject(ProcedureListViewModel viewModel) {
      injectProcedureListViewModel(viewModel);
    }

    @Override
    public void inject(ProcessFlowListViewModel viewModel) {
      injectProcessFlowListViewModel(viewModel);
    }

    @Override
    public void inject(SafetyDataSheetListViewModel viewModel) {
      injectSafetyDataSheetListViewModel(viewModel);
    }

    @Override
    public void inject(ProjectListViewModel viewModel) {
      injectProjectListViewModel(viewModel);
    }

    @Override
    public void inject(ProjectViewModel viewModel) {
      injectProjectViewModel(viewModel);
    }

    @Override
    public void inject(CategoryListViewModel viewModel) {
      injectCategoryListViewModel(viewModel);
    }

    @Override
    public void inject(ObservationViewModel viewModel) {
      injectObservationViewModel(viewModel);
    }

    @Override
    public void inject(AssignedIssueViewModel viewModel) {
      injectAssignedIssueViewModel(viewModel);
    }

    @Override
    public void inject(ObservationListViewModel viewModel) {
      injectObservationListViewModel(viewModel);
    }

    @Override
    public void inject(FormListViewModel viewModel) {
      injectFormListViewModel(viewModel);
    }

    @Override
    public void inject(ReportListViewModel viewModel) {
      injectReportListViewModel(viewModel);
    }

    @Override
    public void inject(AssignToViewModel viewModel) {
      injectAssignToViewModel(viewModel);
    }

    @Override
    public void inject(AnalyticsViewModel viewModel) {
      injectAnalyticsViewModel(viewModel);
    }

    @Override
    public void inject(FormViewModel viewModel) {
      injectFormViewModel(viewModel);
    }

    @Override
    public void inject(SupportViewModel viewModel) {
      injectSupportViewModel(viewModel);
    }

    @Override
    public void inject(LocationPickerViewModel viewModel) {
      injectLocationPickerViewModel(viewModel);
    }

    @Override
    public void inject(LessonListViewModel viewModel) {
      injectLessonListViewModel(viewModel);
    }

    @Override
    public void inject(LessonViewModel viewModel) {
      injectLessonViewModel(viewModel);
    }

    @Override
    public void inject(TMTicketsDoneViewModel viewModel) {
    }

    @Override
    public void inject(OpenIssuesViewModel viewModel) {
      injectOpenIssuesViewModel(viewModel);
    }

    @Override
    public void inject(PhotoViewerViewModel viewModel) {
      injectPhotoViewerViewModel(viewModel);
    }

    @Override
    public void inject(SignatureViewModel viewModel) {
      injectSignatureViewModel(viewModel);
    }

    @Override
    public void inject(SketchViewModel viewModel) {
      injectSketchViewModel(viewModel);
    }

    @Override
    public void inject(ToolboxTopicListViewModel viewModel) {
      injectToolboxTopicListViewModel(viewModel);
    }

    @Override
    public void inject(ToolboxTalkListViewModel viewModel) {
      injectToolboxTalkListViewModel(viewModel);
    }

    @Override
    public void inject(ToolboxTalkViewModel viewModel) {
      injectToolboxTalkViewModel(viewModel);
    }

    @Override
    public void inject(BatchReportingListViewModel viewModel) {
      injectBatchReportingListViewModel(viewModel);
    }

    @Override
    public void inject(BatchFinalizeListViewModel viewModel) {
      injectBatchFinalizeListViewModel(viewModel);
    }

    @Override
    public void inject(AssignInternalViewModel viewModel) {
      injectAssignInternalViewModel(viewModel);
    }

    @Override
    public void inject(AssignExternalViewModel viewModel) {
      injectAssignExternalViewModel(viewModel);
    }

    @Override
    public void inject(FileCabinetFolderListViewModel viewModel) {
      injectFileCabinetFolderListViewModel(viewModel);
    }

    @Override
    public void inject(FileCabinetFileListViewModel viewModel) {
      injectFileCabinetFileListViewModel(viewModel);
    }

    @Override
    public void inject(DeepLinkActivity motherActivity) {
    }

    /**
     * This is the only entry that builds the full notification use case chain, through
     * handleFirebaseRemoteMessageUseCase().
     */
    @Override
    public void inject(CCSFirebaseMessagingService ccsFirebaseMessagingService) {
      injectCCSFirebaseMessagingService(ccsFirebaseMessagingService);
    }

    @Override
    public void inject(OfflineSyncViewModel offlineSyncViewModel) {
      injectOfflineSyncViewModel(offlineSyncViewModel);
    }

    @Override
    public void inject(QRCameraViewModel qrCameraViewModel) {
      injectQRCameraViewModel(qrCameraViewModel);
    }

    @Override
    public void inject(BackgroundSynchJob backgroundSynchJob) {
      injectBackgroundSynchJob(backgroundSynchJob);
    }

    @Override
    public void inject(PeriodicBackgroundCheckService periodicBackgroundCheckService) {
      injectPeriodicBackgroundCheckService(periodicBackgroundCheckService);
    }

    @Override
    public void inject(TimerDataSharedPrefHelper timerDataSharedPrefHelper) {
    }

    @Override
    public void inject(TimeCardViewModel timeCardViewModel) {
      injectTimeCardViewModel(timeCardViewModel);
    }

    @Override
    public void inject(MyTimeCardViewModel myTimeCardViewModel) {
      injectMyTimeCardViewModel(myTimeCardViewModel);
    }

    @Override
    public void inject(TimeSheetListViewModel timeSheetListViewModel) {
      injectTimeSheetListViewModel(timeSheetListViewModel);
    }

    @Override
    public void inject(TimeSheetViewModel timeSheetViewModel) {
      injectTimeSheetViewModel(timeSheetViewModel);
    }

    @Override
    public void inject(DailyReportsViewModel dailyReportsViewModel) {
      injectDailyReportsViewModel(dailyReportsViewModel);
    }

    @Override
    public void inject(TMTicketsViewModel tmTicketsViewModel) {
      injectTMTicketsViewModel(tmTicketsViewModel);
    }

    /**
     * The SyncManager and AccountManager set here are the cached component-wide instances. The
     * AccountManager is the same object that the AccountManager provider gives to SyncManager's
     * factory.
     */
    @SuppressWarnings("unchecked")
    private App injectApp(App instance) {
      App_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      // Analytics is fetched through a direct module call rather than a cached provider, so it is
      // requested again on every injection that needs it.
      App_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      App_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      return instance;
    }

    /**
     * MainActivity is the only target given Environment and ViewContainer. Each injection gives it
     * the shared cached services plus a CountNotificationUseCase constructed just for this call.
     */
    @SuppressWarnings("unchecked")
    private MainActivity injectMainActivity(MainActivity instance) {
      MainActivity_MembersInjector.injectEnvironment(instance, provideEnvironmentProvider.get());
      MainActivity_MembersInjector.injectViewContainer(instance, provideViewContainerProvider.get());
      MainActivity_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      MainActivity_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      MainActivity_MembersInjector.injectNetworkService(instance, provideNetworkServiceProvider.get());
      MainActivity_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      MainActivity_MembersInjector.injectCountNotificationUseCase(instance, countNotificationUseCase());
      return instance;
    }

    /**
     * This view model receives the shared SyncManager, AccountManager, Config and
     * DbMetadataHelper, so any state it changes on them is visible to other holders of the same
     * instances.
     */
    @SuppressWarnings("unchecked")
    private MainActivityViewModel injectMainActivityViewModel(MainActivityViewModel instance) {
      MainActivityViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      MainActivityViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      MainActivityViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      MainActivityViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      return instance;
    }

    /**
     * Receives only the cached AccountManager, so injecting it can trigger the construction of
     * AccountManager and its database chain, if they are not already built.
     */
    @SuppressWarnings("unchecked")
    private DeepLinkViewModel injectDeepLinkViewModel(DeepLinkViewModel instance) {
      DeepLinkViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      return instance;
    }

    /**
     * MainMenuViewModel is passed to CheckUpdatesViewModel_MembersInjector, so it is assignable to
     * CheckUpdatesViewModel. Those inherited SyncManager, NetworkService and DbMetadataHelper
     * members are set first, then its own. The same three-call prefix appears in the Login and
     * Loading methods, so a change to the inherited members must be made in all three.
     */
    @SuppressWarnings("unchecked")
    private MainMenuViewModel injectMainMenuViewModel(MainMenuViewModel instance) {
      CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      CheckUpdatesViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      MainMenuViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      MainMenuViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      MainMenuViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      MainMenuViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      return instance;
    }

    /**
     * Needs only NetworkService. Its first get() builds NetworkService's inputs, such as Config,
     * Gson, AccountManager and Environment, if no earlier injection has.
     */
    @SuppressWarnings("unchecked")
    private ForgotCredentialViewModel injectForgotCredentialViewModel(
        ForgotCredentialViewModel instance) {
      ForgotCredentialViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      return instance;
    }

    /**
     * LoginViewModel shares the CheckUpdatesViewModel prefix. It is the only target given Gson
     * directly, and that Gson is the same cached instance passed to NetworkService and
     * SyncManager.
     */
    @SuppressWarnings("unchecked")
    private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
      CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      CheckUpdatesViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      LoginViewModel_MembersInjector.injectGson(instance, provideGsonProvider.get());
      LoginViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      LoginViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      return instance;
    }

    /**
     * NewsViewModel gets both the raw StorIOSQLite and the DbMetadataHelper built on top of it,
     * along with ShareManager and a per-injection analytics object.
     */
    @SuppressWarnings("unchecked")
    private NewsViewModel injectNewsViewModel(NewsViewModel instance) {
      NewsViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      NewsViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      NewsViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      NewsViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
      NewsViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      NewsViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * LoadingViewModel shares the CheckUpdatesViewModel prefix. It is the only target handed the
     * DbOpenHelper directly, alongside the StorIOSQLite chained from it and the SharedPreferences
     * also given to that helper.
     */
    @SuppressWarnings("unchecked")
    private LoadingViewModel injectLoadingViewModel(LoadingViewModel instance) {
      CheckUpdatesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      CheckUpdatesViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      CheckUpdatesViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      LoadingViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      LoadingViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      LoadingViewModel_MembersInjector.injectDbHelper(instance, provideDbOpenHelperProvider.get());
      LoadingViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      LoadingViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      LoadingViewModel_MembersInjector.injectSharedPreferences(instance, provideSharedPreferencesProvider.get());
      return instance;
    }

    /**
     * This view model is passed to FileListViewModel_MembersInjector, so it is assignable to
     * FileListViewModel. The same five calls recur unchanged for ProcedureList, ProcessFlowList,
     * SafetyDataSheetList and FileCabinetFileList.
     */
    @SuppressWarnings("unchecked")
    private FileCabinetViewModel injectFileCabinetViewModel(FileCabinetViewModel instance) {
      FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      FileListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * This is identical to the FileCabinetViewModel injection: only inherited FileListViewModel
     * members are set, and no members of ProcedureListViewModel's own.
     */
    @SuppressWarnings("unchecked")
    private ProcedureListViewModel injectProcedureListViewModel(ProcedureListViewModel instance) {
      FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      FileListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * Also sets only the inherited FileListViewModel members: StorIOSQLite, Context, SyncManager,
     * Config and analytics.
     */
    @SuppressWarnings("unchecked")
    private ProcessFlowListViewModel injectProcessFlowListViewModel(
        ProcessFlowListViewModel instance) {
      FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      FileListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * This is the same FileListViewModel sequence again. Adding a member to FileListViewModel
     * means adding a call in each of these five methods.
     */
    @SuppressWarnings("unchecked")
    private SafetyDataSheetListViewModel injectSafetyDataSheetListViewModel(
        SafetyDataSheetListViewModel instance) {
      FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      FileListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * ProjectListViewModel receives the shared StorIOSQLite, SyncManager, AccountManager and
     * Config, and no analytics, unlike ProjectViewModel below.
     */
    @SuppressWarnings("unchecked")
    private ProjectListViewModel injectProjectListViewModel(ProjectListViewModel instance) {
      ProjectListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ProjectListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ProjectListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      ProjectListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      return instance;
    }

    /**
     * Sets seven members, including NetworkService and DbMetadataHelper. Every one except
     * analytics comes from a cached provider.
     */
    @SuppressWarnings("unchecked")
    private ProjectViewModel injectProjectViewModel(ProjectViewModel instance) {
      ProjectViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ProjectViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      ProjectViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      ProjectViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      ProjectViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ProjectViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      ProjectViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      return instance;
    }

    /**
     * CategoryListViewModel gets DbMetadataHelper and the StorIOSQLite it is built on, plus
     * SyncManager, Config and a per-injection analytics object.
     */
    @SuppressWarnings("unchecked")
    private CategoryListViewModel injectCategoryListViewModel(CategoryListViewModel instance) {
      CategoryListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      CategoryListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      CategoryListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      CategoryListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      CategoryListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * This is the widest view model injection, with twelve calls. ObservationViewModel is the only
     * target given AssignExternalManager. Its location service and analytics come from direct
     * AppModule calls, and the remaining members come from cached providers.
     */
    @SuppressWarnings("unchecked")
    private ObservationViewModel injectObservationViewModel(ObservationViewModel instance) {
      ObservationViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ObservationViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      ObservationViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
      ObservationViewModel_MembersInjector.injectAssignExternalManager(
          instance, provideAssignExternalManagerProvider.get());
      ObservationViewModel_MembersInjector.injectLocationService(
          instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
      ObservationViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
      ObservationViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ObservationViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      ObservationViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      ObservationViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      ObservationViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      ObservationViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      return instance;
    }

    /**
     * Uses the ObservationViewModel set without AssignExternalManager, analytics, AccountManager
     * and NetworkService, leaving eight calls.
     */
    @SuppressWarnings("unchecked")
    private AssignedIssueViewModel injectAssignedIssueViewModel(AssignedIssueViewModel instance) {
      AssignedIssueViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      AssignedIssueViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      AssignedIssueViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
      AssignedIssueViewModel_MembersInjector.injectLocationService(
          instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
      AssignedIssueViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
      AssignedIssueViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      AssignedIssueViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      AssignedIssueViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      return instance;
    }

    /**
     * ObservationListViewModel gets StorIOSQLite, SyncManager, Config and analytics, with no
     * DbMetadataHelper or AccountManager.
     */
    @SuppressWarnings("unchecked")
    private ObservationListViewModel injectObservationListViewModel(
        ObservationListViewModel instance) {
      ObservationListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ObservationListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ObservationListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      ObservationListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * FormListViewModel receives five cached services, including DbMetadataHelper and
     * AccountManager, and no analytics.
     */
    @SuppressWarnings("unchecked")
    private FormListViewModel injectFormListViewModel(FormListViewModel instance) {
      FormListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FormListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      FormListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      FormListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      FormListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      return instance;
    }

    /**
     * ReportListViewModel is injected with StorIOSQLite, DbMetadataHelper, SyncManager and a
     * per-injection analytics object.
     */
    @SuppressWarnings("unchecked")
    private ReportListViewModel injectReportListViewModel(ReportListViewModel instance) {
      ReportListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ReportListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      ReportListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ReportListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * One of only two targets given the ContentResolver. It is produced by DbModule from the
     * cached Context.
     */
    @SuppressWarnings("unchecked")
    private AssignToViewModel injectAssignToViewModel(AssignToViewModel instance) {
      AssignToViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      AssignToViewModel_MembersInjector.injectContentResolver(instance, provideContentResolverProvider.get());
      AssignToViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      return instance;
    }

    /**
     * Despite its name, this view model receives no AppModule analytics object, only Context,
     * StorIOSQLite and Config.
     */
    @SuppressWarnings("unchecked")
    private AnalyticsViewModel injectAnalyticsViewModel(AnalyticsViewModel instance) {
      AnalyticsViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      AnalyticsViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      AnalyticsViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      return instance;
    }

    /**
     * FormViewModel takes the location service and analytics from direct AppModule calls.
     * SyncHelper and ShareManager are the shared cached instances.
     */
    @SuppressWarnings("unchecked")
    private FormViewModel injectFormViewModel(FormViewModel instance) {
      FormViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FormViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      FormViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
      FormViewModel_MembersInjector.injectLocationService(
          instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
      FormViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      FormViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      FormViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      FormViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * This is the only view model handed the NotificationHandler. It is the same cached object the
     * notification use cases hold, so changes made through it affect what those use cases see.
     */
    @SuppressWarnings("unchecked")
    private SupportViewModel injectSupportViewModel(SupportViewModel instance) {
      SupportViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      SupportViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      SupportViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      SupportViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      SupportViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      SupportViewModel_MembersInjector.injectNotificationHandler(
          instance, provideBadgeNotificationHelperProvider.get());
      SupportViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * LocationPickerViewModel gets only Context and SyncManager. It receives no location service,
     * unlike the view models that record one.
     */
    @SuppressWarnings("unchecked")
    private LocationPickerViewModel injectLocationPickerViewModel(LocationPickerViewModel instance) {
      LocationPickerViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      LocationPickerViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      return instance;
    }

    /**
     * LessonListViewModel receives seven members, including ShareManager and SyncHelper. Analytics
     * is the only one not taken from a cached provider.
     */
    @SuppressWarnings("unchecked")
    private LessonListViewModel injectLessonListViewModel(LessonListViewModel instance) {
      LessonListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      LessonListViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      LessonListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      LessonListViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
      LessonListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      LessonListViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      LessonListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * Mirrors the FormViewModel pattern: a per-injection location service and analytics, plus
     * cached StorIOSQLite, DbMetadataHelper, ShareManager, SyncManager, Config and SyncHelper.
     */
    @SuppressWarnings("unchecked")
    private LessonViewModel injectLessonViewModel(LessonViewModel instance) {
      LessonViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      LessonViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      LessonViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
      LessonViewModel_MembersInjector.injectLocationService(
          instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
      LessonViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      LessonViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      LessonViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      LessonViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * OpenIssuesViewModel gets AccountManager first, then StorIOSQLite, SyncManager, Config and
     * analytics.
     */
    @SuppressWarnings("unchecked")
    private OpenIssuesViewModel injectOpenIssuesViewModel(OpenIssuesViewModel instance) {
      OpenIssuesViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      OpenIssuesViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      OpenIssuesViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      OpenIssuesViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      OpenIssuesViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * Receives only the StorIOSQLite, so injecting it can build the whole database chain on first
     * use.
     */
    @SuppressWarnings("unchecked")
    private PhotoViewerViewModel injectPhotoViewerViewModel(PhotoViewerViewModel instance) {
      PhotoViewerViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      return instance;
    }

    /**
     * SignatureViewModel is passed to DrawViewModel_MembersInjector, so it is assignable to
     * DrawViewModel. It receives only the inherited SharedPreferences member, shared with
     * SketchViewModel.
     */
    @SuppressWarnings("unchecked")
    private SignatureViewModel injectSignatureViewModel(SignatureViewModel instance) {
      DrawViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
      return instance;
    }

    /**
     * Identical to SignatureViewModel: only the inherited DrawViewModel SharedPreferences member
     * is set.
     */
    @SuppressWarnings("unchecked")
    private SketchViewModel injectSketchViewModel(SketchViewModel instance) {
      DrawViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
      return instance;
    }

    /**
     * ToolboxTopicListViewModel gets five cached services and no analytics or SyncHelper.
     */
    @SuppressWarnings("unchecked")
    private ToolboxTopicListViewModel injectToolboxTopicListViewModel(
        ToolboxTopicListViewModel instance) {
      ToolboxTopicListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ToolboxTopicListViewModel_MembersInjector.injectDbMetadata(
          instance, provideDbMetadataHelperProvider.get());
      ToolboxTopicListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ToolboxTopicListViewModel_MembersInjector.injectAccountManager(
          instance, provideAccountManagerProvider.get());
      ToolboxTopicListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      return instance;
    }

    /**
     * Like the topic list, but ToolboxTalkListViewModel also gets SyncHelper and drops
     * DbMetadataHelper.
     */
    @SuppressWarnings("unchecked")
    private ToolboxTalkListViewModel injectToolboxTalkListViewModel(ToolboxTalkListViewModel instance) {
      ToolboxTalkListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ToolboxTalkListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ToolboxTalkListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      ToolboxTalkListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      ToolboxTalkListViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      return instance;
    }

    /**
     * ToolboxTalkViewModel receives ten members. The location service and analytics come from
     * AppModule on each injection; the other eight come from cached providers.
     */
    @SuppressWarnings("unchecked")
    private ToolboxTalkViewModel injectToolboxTalkViewModel(ToolboxTalkViewModel instance) {
      ToolboxTalkViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      ToolboxTalkViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      ToolboxTalkViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      ToolboxTalkViewModel_MembersInjector.injectShareManager(instance, provideShareManagerProvider.get());
      ToolboxTalkViewModel_MembersInjector.injectLocationService(
          instance, AppModule_ProvideLocationServiceFactory.provideLocationService(appModule));
      ToolboxTalkViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      ToolboxTalkViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      ToolboxTalkViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      ToolboxTalkViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * BatchReportingListViewModel takes Context, StorIOSQLite, SyncManager, AccountManager, Config
     * and a per-injection analytics object.
     */
    @SuppressWarnings("unchecked")
    private BatchReportingListViewModel injectBatchReportingListViewModel(
        BatchReportingListViewModel instance) {
      BatchReportingListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      BatchReportingListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      BatchReportingListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      BatchReportingListViewModel_MembersInjector.injectAccountManager(
          instance, provideAccountManagerProvider.get());
      BatchReportingListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      BatchReportingListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * Compared with batch reporting, BatchFinalizeListViewModel adds ShareManager, NetworkService
     * and SyncHelper, making nine calls in total.
     */
    @SuppressWarnings("unchecked")
    private BatchFinalizeListViewModel injectBatchFinalizeListViewModel(
        BatchFinalizeListViewModel instance) {
      BatchFinalizeListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectShareManager(
          instance, provideShareManagerProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectAccountManager(
          instance, provideAccountManagerProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      BatchFinalizeListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * AssignInternalViewModel gets StorIOSQLite, DbMetadataHelper and SyncManager, and no
     * ContentResolver, unlike the external variant.
     */
    @SuppressWarnings("unchecked")
    private AssignInternalViewModel injectAssignInternalViewModel(AssignInternalViewModel instance) {
      AssignInternalViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      AssignInternalViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      AssignInternalViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      return instance;
    }

    /**
     * This view model receives the ContentResolver but not AssignExternalManager.
     * ObservationViewModel is the only target given that manager.
     */
    @SuppressWarnings("unchecked")
    private AssignExternalViewModel injectAssignExternalViewModel(AssignExternalViewModel instance) {
      AssignExternalViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      AssignExternalViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      AssignExternalViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      AssignExternalViewModel_MembersInjector.injectContentResolver(
          instance, provideContentResolverProvider.get());
      return instance;
    }

    /**
     * Uses its own members injector rather than FileListViewModel's, so it receives no Context or
     * Config, unlike the file list view model below.
     */
    @SuppressWarnings("unchecked")
    private FileCabinetFolderListViewModel injectFileCabinetFolderListViewModel(
        FileCabinetFolderListViewModel instance) {
      FileCabinetFolderListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FileCabinetFolderListViewModel_MembersInjector.injectSyncManager(
          instance, provideSyncManagerProvider.get());
      FileCabinetFolderListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * Sets only the inherited FileListViewModel members, the same five calls as the other file
     * list view models.
     */
    @SuppressWarnings("unchecked")
    private FileCabinetFileListViewModel injectFileCabinetFileListViewModel(
        FileCabinetFileListViewModel instance) {
      FileListViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      FileListViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      FileListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      FileListViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      FileListViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * The messaging service gets the shared NetworkService, AccountManager and StorIOSQLite, plus
     * a notification use case chain built fresh for this service instance.
     */
    @SuppressWarnings("unchecked")
    private CCSFirebaseMessagingService injectCCSFirebaseMessagingService(
        CCSFirebaseMessagingService instance) {
      CCSFirebaseMessagingService_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      CCSFirebaseMessagingService_MembersInjector.injectAccountManager(
          instance, provideAccountManagerProvider.get());
      CCSFirebaseMessagingService_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      CCSFirebaseMessagingService_MembersInjector.injectHandleFirebaseRemoteMessageUseCase(instance, handleFirebaseRemoteMessageUseCase());
      return instance;
    }

    /**
     * OfflineSyncViewModel receives the cached SyncManager, StorIOSQLite and Config, plus a
     * per-injection analytics object.
     */
    @SuppressWarnings("unchecked")
    private OfflineSyncViewModel injectOfflineSyncViewModel(OfflineSyncViewModel instance) {
      OfflineSyncViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      OfflineSyncViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      OfflineSyncViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      OfflineSyncViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      return instance;
    }

    /**
     * Analytics is set before SyncManager here; each is a separate member, so the order has no
     * effect on the values the view model receives.
     */
    @SuppressWarnings("unchecked")
    private QRCameraViewModel injectQRCameraViewModel(QRCameraViewModel instance) {
      QRCameraViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      QRCameraViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      return instance;
    }

    /**
     * The background job receives the same cached SyncManager as the UI, so work it starts runs
     * against the object the view models also hold.
     */
    @SuppressWarnings("unchecked")
    private BackgroundSynchJob injectBackgroundSynchJob(BackgroundSynchJob instance) {
      BackgroundSynchJob_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      return instance;
    }

    /**
     * Like the background job, this service gets only the shared SyncManager, so both background
     * paths and the UI share one instance.
     */
    @SuppressWarnings("unchecked")
    private PeriodicBackgroundCheckService injectPeriodicBackgroundCheckService(
        PeriodicBackgroundCheckService instance) {
      PeriodicBackgroundCheckService_MembersInjector.injectSyncManager(
          instance, provideSyncManagerProvider.get());
      return instance;
    }

    /**
     * TimeCardViewModel receives seven members. Analytics is the only one not taken from a cached
     * provider.
     */
    @SuppressWarnings("unchecked")
    private TimeCardViewModel injectTimeCardViewModel(TimeCardViewModel instance) {
      TimeCardViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      TimeCardViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      TimeCardViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      TimeCardViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
      TimeCardViewModel_MembersInjector.injectAnalytics(
          instance, AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      TimeCardViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      TimeCardViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      return instance;
    }

    /**
     * This is the only consumer of timerDataSharedPrefHelper(), injected last. The helper is
     * obtained through a fresh AppModule call, while SharedPreferences and the other eight members
     * come from cached providers or the analytics module call.
     */
    @SuppressWarnings("unchecked")
    private MyTimeCardViewModel injectMyTimeCardViewModel(MyTimeCardViewModel instance) {
      MyTimeCardViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      MyTimeCardViewModel_MembersInjector.injectContext(instance, provideContextProvider.get());
      MyTimeCardViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
      MyTimeCardViewModel_MembersInjector.injectDbMetadata(instance, provideDbMetadataHelperProvider.get());
      MyTimeCardViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      MyTimeCardViewModel_MembersInjector.injectSyncHelper(instance, provideSyncHelperProvider.get());
      MyTimeCardViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
      MyTimeCardViewModel_MembersInjector.injectAnalytics(instance,
          AppModule_ProvideAnalyticsFactory.provideAnalytics(appModule));
      MyTimeCardViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
      MyTimeCardViewModel_MembersInjector.injectDataHelper(instance, timerDataSharedPrefHelper());

      return instance;
    }

    /**
     * TimeSheetListViewModel receives only NetworkService, SyncManager and AccountManager. It gets
     * no direct StorIOSQLite, unlike TimeSheetViewModel.
     */
    @SuppressWarnings("unchecked")
    private TimeSheetListViewModel injectTimeSheetListViewModel(
            TimeSheetListViewModel instance) {
      TimeSheetListViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
      TimeSheetListViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
      TimeSheetListViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
      return instance;
    }

      /**
       * TimeSheetViewModel gets NetworkService, AccountManager, StorIOSQLite, SyncManager and
       * SharedPreferences, all from cached providers.
       */
      private TimeSheetViewModel injectTimeSheetViewModel(TimeSheetViewModel instance) {
        TimeSheetViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
        TimeSheetViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
        TimeSheetViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
        TimeSheetViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
        TimeSheetViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
        return instance;
      }

      /**
       * DailyReportsViewModel gets five cached services and no SharedPreferences or analytics.
       */
      @SuppressWarnings("unchecked")
      private DailyReportsViewModel injectDailyReportsViewModel(
            DailyReportsViewModel instance) {
        DailyReportsViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        DailyReportsViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
        DailyReportsViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
        DailyReportsViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
        DailyReportsViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
        return instance;
      }

      /**
       * TMTicketsViewModel mirrors DailyReportsViewModel and adds SharedPreferences, making six
       * cached members in all.
       */
      @SuppressWarnings("unchecked")
      private TMTicketsViewModel injectTMTicketsViewModel(
            TMTicketsViewModel instance) {
        TMTicketsViewModel_MembersInjector.injectConfig(instance, provideConfigProvider.get());
        TMTicketsViewModel_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
        TMTicketsViewModel_MembersInjector.injectService(instance, provideNetworkServiceProvider.get());
        TMTicketsViewModel_MembersInjector.injectSyncManager(instance, provideSyncManagerProvider.get());
        TMTicketsViewModel_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
        TMTicketsViewModel_MembersInjector.injectDb(instance, provideSQLiteProvider.get());
        return instance;
      }
  }
}
