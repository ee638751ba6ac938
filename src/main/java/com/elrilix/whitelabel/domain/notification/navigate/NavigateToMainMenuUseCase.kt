/*
 * Resets the given router to a fresh main menu controller with a fade transition.
 */
package com.elrilix.whitelabel.domain.notification.navigate

import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.elrilix.whitelabel.controller.MainMenuController
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel

/**
 * Replaces the whole back stack with the main menu.
 */
class NavigateToMainMenuUseCase(
        private val router: Router
) {

    fun run() {
        // Using setRoot rather than a push leaves no earlier screen behind the menu, and each call
        // creates a new view model.
        router.setRoot(
                RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                        .pushChangeHandler(FadeChangeHandler())
        )
    }
}
