/*
 * Wires the app's network and sync layer: one Gson, the NetworkService built on the configured
 * host URL, a SyncHelper over the StorIOSQLite database, a SyncManager that takes both database
 * and service, and two managers built from the share URL. Each provision is @Singleton, so within
 * a component every consumer, SyncManager included, receives the same Gson, NetworkService and
 * SyncHelper.
 */
package com.elrilix.whitelabel.dagger

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.network.TypeAdapters
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.AssignExternalManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.Environment
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.JsonIgnoreExclusionStrategy
import com.elrilix.whitelabel.util.ShareManager
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class NetworkModule {
    /**
     * The API speaks snake_case: fields without @SerializedName are named by the policy, the date
     * types go through TypeAdapters, and @JsonIgnore fields are left out of what is sent.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapterFactory(TypeAdapters())
            .addSerializationExclusionStrategy(JsonIgnoreExclusionStrategy())
            .create()

    /**
     * Takes only hostBaseURL from Config and okHttpInterceptors from Environment; the Context,
     * Gson and AccountManager are passed through unchanged.
     */
    @Provides
    @Singleton
    fun provideNetworkService(
            context: Context,
            config: Config,
            gson: Gson,
            accountManager: AccountManager,
            environment: Environment
    ): NetworkService = NetworkService(context, config.hostBaseURL, environment.okHttpInterceptors, gson, accountManager)

    /**
     * SyncHelper depends on the database alone, which lets SyncManager receive it as a separate,
     * shared dependency.
     */
    @Provides
    @Singleton
    fun provideSyncHelper(db: StorIOSQLite): SyncHelper = SyncHelper(db)

    /**
     * Ten dependencies are forwarded in the same order to the SyncManager constructor; both
     * SQLiteOpenHelper and StorIOSQLite are required, so the database chain must be bound before
     * this resolves.
     */
    @Provides
    @Singleton
    fun provideSyncManager(
            context: Context,
            db: StorIOSQLite,
            openHelper: SQLiteOpenHelper,
            service: NetworkService,
            gson: Gson,
            sharedPrefs: SharedPreferences,
            accountManager: AccountManager,
            config: Config,
            firebaseLogger: FirebaseLogger,
            syncHelper: SyncHelper
    ): SyncManager = SyncManager(context, db, openHelper, service, gson, sharedPrefs, accountManager, config, firebaseLogger, syncHelper)

    /**
     * ShareManager and AssignExternalManager are both built from config.shareBaseURL, so changing
     * that value affects both.
     */
    @Provides
    @Singleton
    fun provideShareManager(config: Config): ShareManager = ShareManager(config.shareBaseURL)

    @Provides
    @Singleton
    fun provideAssignExternalManager(config: Config): AssignExternalManager = AssignExternalManager(config.shareBaseURL)
}
