/*
 * Adds a JSON content type and token authorization to outgoing OkHttp requests, then checks the
 * reply for client-error codes. intercept builds the changed request first and proceeds with it.
 * It then returns that same response to the caller, whatever its status. For 400, 401 and 403 it
 * sends the request line, response body and status code to Crashlytics and records a non-fatal
 * NetworkException. A 403 also logs the account out through the shared AccountManager.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LogOutReason
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class AuthInterceptor(val accountManager: AccountManager) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response =
            response(chain, request(chain))

    private fun request(chain: Interceptor.Chain): Request =
            chain.request()
                    .newBuilder()
                    .apply {
                        addHeader(HEADER_CONTENT_TYPE, HEADER_VALUE_CONTENT_TYPE)

                        // With no token, the request keeps any Authorization header it already
                        // had. Otherwise the old header is removed first, so only one remains,
                        // e.g. "Token abc".
                        accountManager.token?.let {token ->
                            removeHeader(HEADER_AUTHORIZATION)
                            addHeader(HEADER_AUTHORIZATION, "$HEADER_VALUE_AUTHORIZATION_PREFIX $token")
                        }
                    }
                    .build()

    private fun response(chain: Interceptor.Chain, request: Request): Response {

        val response = chain.proceed(request)

        val statusCode = response.code
        if (statusCode == 400 || statusCode == 401 || statusCode == 403) {
            // peekBody copies the body without consuming it, so the caller can still read the same
            // response afterwards.
            log(request, statusCode, response.peekBody(Long.MAX_VALUE.toLong()).string())
            // Only 403 forces a logout; 400 and 401 are logged, but the session is kept.
            if (statusCode == 403) {
                accountManager.logOut(LogOutReason.FORCED)
            }
        }

        return response
    }

    private val logger : FirebaseCrashlytics get() = FirebaseCrashlytics.getInstance()

    /**
     * The log lines and the status-code key are written before recordException, so Crashlytics
     * attaches them to that report.
     */
    private fun log(request : Request?, responseCode : Int, responseBody : String?) {
        logRequest(request)
        logResponseBody(responseBody)
        logStatusCode(responseCode)
        recordNetworkException(responseCode)
    }

    private fun recordNetworkException(code : Int) {
        val networkError = NetworkException(code)
        logger.recordException(networkError)
    }

    private fun logStatusCode(code : Int) {
        logger.setCustomKey(STATUS_CODE_KEY, code)
    }

    /**
     * The body is split into pieces of 10,000 characters, so a 25,000-character body becomes three
     * log calls of 10,000, 10,000 and 5,000.
     */
    private fun logResponseBody(rawResponseBody : String?) {
        val responseBody = rawResponseBody?.chunked(CHUNK_SIZE)
        responseBody?.forEach { logger.log(it) }
    }

    /**
     * The logged text is the headers without Authorization, then the method and the URL, chunked
     * the same way as the body.
     */
    private fun logRequest(request : Request?) {
        val sb = StringBuilder()
        // The auth token is kept out of the logged headers
        sb.append(request?.headers?.newBuilder()?.removeAll(HEADER_AUTHORIZATION)?.build())
            .append(' ')
            .append(request?.method)
            .append(' ')
            .append(request?.url)
        for (str in sb.toString().chunked(CHUNK_SIZE)) {
            logger.log(str)
        }
    }

    /**
     * The message carries only the status code, e.g. "NetworkException: 403".
     */
    class NetworkException(code: Int) : Exception("NetworkException: $code")

    companion object {
        private const val HEADER_AUTHORIZATION = "Authorization"
        private const val HEADER_CONTENT_TYPE = "Content-Type"
        private const val HEADER_VALUE_AUTHORIZATION_PREFIX = "Token"
        private const val HEADER_VALUE_CONTENT_TYPE = "application/json"

        private const val CHUNK_SIZE = 10_000

        private const val STATUS_CODE_KEY = "statusCode"
    }
}
