/*
 * Dagger module that provides the database layer as singletons. Context and preferences feed a
 * DbOpenHelper, which is also exposed as a SQLiteOpenHelper. StorIOSQLite is built on that helper
 * with every registered type mapping. DbMetadataHelper sits on top of StorIO, and the module also
 * hands out the app's ContentResolver.
 */
package com.elrilix.whitelabel.dagger

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.db.ObjectMapping
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.util.AccountManager
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class DbModule {
    @Provides
    @Singleton
    fun provideDbOpenHelper(
            context: Context,
            sharedPreferences: SharedPreferences
    ): DbOpenHelper = DbOpenHelper(context, sharedPreferences)

    @Provides
    @Singleton
    fun provideSQLiteOpenHelper(dbHelper: DbOpenHelper): SQLiteOpenHelper = dbHelper

    @Provides
    @Singleton
    fun provideSQLite(sqliteOpenHelper: SQLiteOpenHelper): StorIOSQLite {
        val builder = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(sqliteOpenHelper)
        // Each ALL entry pairs a class with its mapping. The casts to DbModel let entries of
        // different model types go through the one generic addTypeMapping call.
        ObjectMapping.ObjectMappingSet.Companion.ALL.forEach {
            builder.addTypeMapping(it.cls as Class<DbModel>, it.mapping as SQLiteTypeMapping<DbModel>)
        }
        // ALL_PROXY holds pairs of class and mapping for types outside DbModel, registered the
        // same way.
        ObjectMapping.ObjectMappingSet.Companion.ALL_PROXY.forEach { typeMapping ->
            builder.addTypeMapping(typeMapping.first as Class<Any>, typeMapping.second as SQLiteTypeMapping<Any>)
        }
        return builder.build()
    }

    @Provides
    @Singleton
    fun provideDbMetadataHelper(
            db: StorIOSQLite,
            sharedPreferences: SharedPreferences,
            accountManager: AccountManager
    ): DbMetadataHelper = DbMetadataHelper(db, sharedPreferences, accountManager)

    @Provides
    @Singleton
    fun provideContentResolver(
            context: Context
    ): ContentResolver = context.contentResolver!!
}
