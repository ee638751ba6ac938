/*
 * Holds per-build settings worked out once when the object is made; the interceptor list is a
 * read-only list built in the constructor, so every read returns the same interceptor instance.
 */
package com.elrilix.whitelabel.util

import android.app.Application
import com.elrilix.whitelabel.BuildConfig
import okhttp3.Interceptor

/**
 * What differs between debug and release builds. NetworkService adds okHttpInterceptors after its
 * own: the Firebase request log, which records every status in debug builds and only the failures
 * in release builds. The login form's body (the password) is never logged.
 */
class Environment(val application: Application, firebaseLogger: FirebaseLogger) {

    val okHttpInterceptors: List<Interceptor> = listOf(
            FirebaseLoggingInterceptor(
                    if (BuildConfig.DEBUG) FirebaseLoggingInterceptor.Level.DEBUG else FirebaseLoggingInterceptor.Level.ERRORS,
                    firebaseLogger,
                    FirebaseLoggingInterceptor.SkippedEndpoint("api-token-auth", FirebaseLoggingInterceptor.SkippedEndpoint.SkipType.REQUEST_BODY)
            )
    )
}
