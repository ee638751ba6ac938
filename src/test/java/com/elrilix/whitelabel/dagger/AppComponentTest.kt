/*
 * Checks that view models built from a bundle receive the very singletons the App exposes: a
 * LoginViewModel, which also fills CheckUpdatesViewModel's fields, and a
 * FileCabinetFileListViewModel. assertSame compares identity, so a second, equal instance of a
 * singleton still fails the test.
 */
package com.elrilix.whitelabel.dagger

import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.viewmodel.FileCabinetFileListViewModel
import com.elrilix.whitelabel.viewmodel.FileListViewModel
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppComponentTest {

    @Test
    fun viewModelsAreInjectedWithTheAppSingletons() {
        val app = RuntimeEnvironment.getApplication() as App

        // Injects itself in init through DaggerService.appComponent.inject(LoginViewModel),
        // filling its own fields and those of CheckUpdatesViewModel.
        val login = LoginViewModel(JvmBundle())
        assertSame(app.syncManager, login.syncManager)
        assertSame(app.syncManager.service, login.service)
        assertSame(app.accountManager, login.accountManager)
        assertSame(app.syncManager.gson, login.gson)
        assertSame(app, login.context)

        // Injects itself through ComponentReflectionInjector, which must find the subclass's
        // inject(FileCabinetFileListViewModel) overload.
        val files = FileCabinetFileListViewModel(
            JvmBundle().put(FileListViewModel.KEY_EXTERNAL_PROJECT_ID, 1L))
        assertSame(app.syncManager, files.syncManager)
        // db and config are read through the app's SyncManager, so the injected copies must be the
        // objects that SyncManager holds.
        assertSame(app.syncManager.db, files.db)
        assertSame(app.syncManager.config, files.config)
        assertSame(app, files.context)
    }
}
