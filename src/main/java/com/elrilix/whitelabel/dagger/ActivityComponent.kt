package com.elrilix.whitelabel.dagger

import dagger.Component

/**
 * Per-activity graph. MainActivity registers it under DAGGER_ACTIVITY_SERVICE on create and drops
 * it on destroy; it builds on the app graph.
 */
@Component(dependencies = [AppComponent::class], modules = [ActivityModule::class])
interface ActivityComponent
