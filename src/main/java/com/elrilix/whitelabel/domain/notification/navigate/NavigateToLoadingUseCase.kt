/*
 * Puts a loading controller, built for one news id, at the root of the given router with a fade
 * transition.
 */
package com.elrilix.whitelabel.domain.notification.navigate

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.elrilix.whitelabel.controller.LoadingController
import com.elrilix.whitelabel.viewmodel.LoadingViewModel

/**
 * Replaces the whole back stack with the loading screen, which loads data and then opens the news
 * item with the given id.
 */
class NavigateToLoadingUseCase(
        private val router: Router
) {

    fun run(newsId: String) {
        // setRoot discards the existing back stack, so no earlier screen is left to return to from
        // the loading screen.
        router.setRoot(
                RouterTransaction.with(LoadingController(LoadingViewModel.create(newsId)))
                        .pushChangeHandler(FadeChangeHandler())
        )
    }
}
