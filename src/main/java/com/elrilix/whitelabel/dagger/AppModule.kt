/*
 * Supplies app-level bindings built from the Application passed in at construction. @Singleton
 * ones are made once per component and shared, while the rest are made anew per request. The
 * account manager also pulls its database objects from the graph's other modules.
 */
package com.elrilix.whitelabel.dagger

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.analytics.AnalyticsImpl
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.NotificationHandler
import com.elrilix.whitelabel.util.TimerDataSharedPrefHelper
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Bindings that need the Application. The app's one SharedPreferences file is the default one.
 * Analytics, the location service and the timer helper are unscoped: each injection gets a new one.
 */
@Module
class AppModule(private val application: Application) {
    /**
     * Context resolves to the Application itself, so holders of it never keep an activity alive.
     */
    @Provides
    @Singleton
    fun provideContext(): Context = application

    @Provides
    @Singleton
    fun provideApplication(): Application = application

    @Provides
    @Singleton
    fun provideFirebaseLogger(): FirebaseLogger = FirebaseLogger()

    @Provides
    @Singleton
    fun provideSharedPreferences(): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(application)

    @Provides
    @Singleton
    fun provideAccountManager(
            sharedPreferences: SharedPreferences,
            dbOpenHelper: DbOpenHelper,
            db: StorIOSQLite
    ): AccountManager = AccountManager(sharedPreferences, dbOpenHelper, db)

    /**
     * Dagger matches on the return type, so this method's name plays no part in resolving
     * NotificationHandler.
     */
    @Provides
    @Singleton
    fun provideBadgeNotificationHelper(context: Context): NotificationHandler = NotificationHandler(context)

    @Provides
    fun provideTimerDataSharedPrefHelper(context: Context): TimerDataSharedPrefHelper = TimerDataSharedPrefHelper(context)

    // AnalyticsImpl keeps its state in its companion, so every instance sends through the same
    // initialised Amplitude client.
    @Provides
    fun provideAnalytics(): Analytics = AnalyticsImpl(provideSharedPreferences())

    /**
     * Each request builds a new LocationService, so two injections do not share its state.
     */
    @Provides
    fun provideLocationService(): LocationService = LocationService(application)
}
