/*
 * Supplies the Environment, built from the Application and FirebaseLogger, and the ViewContainer,
 * each once per component scope.
 */
package com.elrilix.whitelabel.dagger

import android.app.Application
import com.elrilix.whitelabel.util.Environment
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.ViewContainer
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class EnvironmentModule {
    @Provides
    @Singleton
    fun provideEnvironment(application: Application, firebaseLogger: FirebaseLogger): Environment =
            Environment(application, firebaseLogger)

    /**
     * Always returns ViewContainer.DEFAULT and needs no inputs.
     */
    @Provides
    @Singleton
    fun provideViewContainer(): ViewContainer = ViewContainer.DEFAULT
}
