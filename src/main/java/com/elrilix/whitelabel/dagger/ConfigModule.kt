/*
 * Provides one Config per component scope, read from the given Context's Resources.
 */
package com.elrilix.whitelabel.dagger

import android.content.Context
import com.elrilix.whitelabel.util.Config
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ConfigModule {
    @Provides
    @Singleton
    fun provideConfig(context: Context): Config = Config(context.resources)
}
