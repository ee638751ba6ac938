package com.elrilix.whitelabel.network

import android.os.Build
import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Okhttp3 interceptor that replaces the user agent with the one specified.  okhttp3 by default
 * sends a useragent of this format "okhttp/[version]" - this interceptor will allow us to override
 * and fix this agent to a correct standard format used by our website.
 */
class UserAgentInterceptor(appName: String) : Interceptor {

    private val userAgent: String

    override fun intercept(chain: Interceptor.Chain): Response {

        // Any User-Agent already on the request is dropped first, so exactly one is sent.
        // addUnsafeNonAscii lets an app name with non-ASCII characters through, where add would
        // throw.
        val headers = chain.request()
            .headers
            .newBuilder()
            .removeAll("User-Agent")
            .addUnsafeNonAscii("User-Agent", userAgent)

            .removeAll("Connection")
            .add("Connection", CONECTION_HEADER_REPLACEMENT) // Replace the Connection header with a placeholder value

            .build()

        // Built from the original request, so method, URL and body are kept and only the header
        // set is swapped.
        val request = chain.request().newBuilder()
            .headers(headers)
            .build()

        try {
            return chain.proceed(request)
        } catch (e: Exception) {
            throw e
        }

    }

    init {
        // For example, appName "Field" on Android 14 gives "Field/2025.7.2 (com.example.fieldapp;
        // build:9; Android 14)".
        userAgent = String.format(
            "%s/%s (%s; build:%d; Android %s)",
            appName,
            "2025.7.2",
            "com.example.fieldapp",
            9,
            Build.VERSION.RELEASE
        )

        /**
         * Work-around: OkHttp newCall fails for some locales, so normalise the user agent
         */
            .replace('ñ', 'n')
        Log.d("NetworkService", "userAgent: $userAgent")
    }

    companion object {

        /**
         * Value sent in place of the original Connection header.
         */
        val CONECTION_HEADER_REPLACEMENT = "imho-ignore-me"
    }
}
