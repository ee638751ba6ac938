/*
 * Saves an observation the first time it needs saving or when its title changed, and returns
 * whether it wrote anything. A temporary observation is made permanent with the current user as
 * author, the current location if one is known, the given title and date, and a dirty timestamp. A
 * non-temporary observation is rewritten only when its title differs, and it then also gets the
 * grouped questions if it had none.
 */
package com.elrilix.whitelabel.domain.observation

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.QuestionToCategories
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LocationService

class EnsureObservationUseCase(
        val dbMetadata: DbMetadataHelper,
        val locationService: LocationService,
        val accountManager: AccountManager,
        val observation: Observation,
        private val groupedQuestionToCategory: List<QuestionToCategories>,
        val observationTitle: String,
        val observationPerformedDate: ISO8601Date

) : BaseUseCaseWithResult<Boolean>()  {

    override fun run(): Boolean {
        if (observation.temporary) {
            observation.temporary = false
            // This throws if no user is signed in, because user is force-unwrapped.
            observation.user = accountManager.user!!.let {
                Author(it.id, it.username, it.firstName, it.lastName, it.companyName)

            }
            observation.dirtyAt = System.currentTimeMillis()
            locationService.currentLocation.value?.let { location ->
                observation.let { obs ->
                    obs.lat = location.latitude
                    obs.lng = location.longitude
                    obs.locationRadius = location.accuracy.toDouble()
                    obs.locationAge = location.age()
                }
            }

            observation.title = observationTitle
            observation.performedDate = observationPerformedDate

            dbMetadata.putBlocking(observation)

            return true
        } else if (observationTitle != (observation.title ?: "")) {
            // This branch runs only when the title differs, and a null title counts as empty, so
            // an empty new title on an untitled observation writes nothing.
            observation.title = observationTitle
            observation.dirtyAt = System.currentTimeMillis()

            // Questions are filled in only on this title-change path, not when a temporary
            // observation is first saved.
            if (observation.questions.isNullOrEmpty()) {
                observation.questions = groupedQuestionToCategory
            }

            dbMetadata.putBlocking(observation)
            return true
        }
        return false
    }
}
