package com.elrilix.whitelabel.dagger

import com.elrilix.whitelabel.MainActivity
import dagger.Module

/**
 * Holds the activity the ActivityComponent was built for.
 */
@Module
class ActivityModule(val activity: MainActivity)
