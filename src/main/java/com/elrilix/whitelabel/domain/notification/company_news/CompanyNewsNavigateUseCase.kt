/*
 * Pulls a news id from a notification bundle and passes it to the loading navigation, and does
 * nothing when the bundle is null or has no id.
 */
package com.elrilix.whitelabel.domain.notification.company_news

import android.os.Bundle
import com.elrilix.whitelabel.domain.notification.navigate.NavigateToLoadingUseCase

class CompanyNewsNavigateUseCase(
        private val navigateToLoadingUseCase: NavigateToLoadingUseCase
) {

    fun run(bundle: Bundle?) {
        bundle?.let {
            val newsId = it.getString("newsId") ?: return
            navigateToLoadingUseCase.run(newsId)
        }
    }
}
