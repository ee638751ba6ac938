/*
 * Rewrites only the URL; newBuilder keeps the method, headers and body. A URL already ending in a
 * slash has an empty last segment and passes through unchanged.
 */
package com.elrilix.whitelabel.util

import okhttp3.Interceptor
import okhttp3.Response

/**
 * The API only answers on paths that end in "/": a request for ".../users/me" goes out as
 * ".../users/me/". The query string is kept.
 */
class OkHttpEnsureTrailingSlashInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        if (url.pathSegments.last().isEmpty()) {
            return chain.proceed(request)
        }
        // Adding an empty segment is how HttpUrl appends a trailing slash.
        val slashed = url.newBuilder().addPathSegment("").build()
        return chain.proceed(request.newBuilder().url(slashed).build())
    }
}
