/*
 * Handles a tap on the open-issue count notification by handing it entirely to main menu
 * navigation.
 */
package com.elrilix.whitelabel.domain.notification.count

import com.elrilix.whitelabel.domain.notification.navigate.NavigateToMainMenuUseCase

/**
 * A tapped open-issues counter opens the main menu, where the counter is shown.
 */
class CountNavigateUseCase(
        private val navigateToMainMenuUseCase: NavigateToMainMenuUseCase
) {

    fun run() {
        navigateToMainMenuUseCase.run()
    }
}
