/*
 * An OkHttp interceptor that copies each request and its response into a LogRecord and hands it to
 * a FirebaseLogger. intercept takes the third path segment as the endpoint name and lets endpoints
 * marked ALL pass without logging. Otherwise it records the URL, method, headers with
 * Authorization masked, and the request body unless filtered, encoded or binary, then times
 * chain.proceed. The response body is buffered and read from a copy, so the caller still receives
 * the whole body. log forwards a record only when its status code falls in one of the configured
 * Level's ranges.
 */
package com.elrilix.whitelabel.util

import com.google.gson.annotations.SerializedName
import java.io.EOFException
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import okio.BufferedSource

/**
 * The logger used to log requests and responses to Firebase
 */
class FirebaseLoggingInterceptor(
    private val level: Level,
    private val logger: FirebaseLogger,
    private vararg val endpointsToSkip: SkippedEndpoint
) : Interceptor {

    companion object {
        private val UTF8 = Charset.forName("UTF-8")

        /**
         * Returns true if the body in question probably contains human readable text. Uses a small sample
         * of code points to detect unicode control characters commonly used in binary file signatures.
         */
        internal fun isPlaintext(buffer: Buffer): Boolean {
            try {
                val prefix = Buffer()
                // Samples at most 64 bytes; copyTo leaves the original buffer unread, so the body
                // can still be read in full afterwards.
                val byteCount = if (buffer.size < 64) buffer.size else 64
                buffer.copyTo(prefix, 0, byteCount)
                // Checks up to 16 code points: a tab or newline passes because it counts as
                // whitespace, while a NUL byte fails the check.
                for (i in 0..15) {
                    if (prefix.exhausted()) {
                        break
                    }
                    val codePoint = prefix.readUtf8CodePoint()
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                        return false
                    }
                }
                return true
            } catch (e: EOFException) {
                return false // Truncated UTF-8 sequence.
            }
        }
    }

    /**
     * Both levels leave out 403, and ERRORS also leaves out 200..299. So a 200 is logged under
     * DEBUG but not under ERRORS, and a 403 is logged under neither.
     */
    enum class Level(val tag: String, vararg val loggedStatusCodes: IntRange) {
        DEBUG("Debug", 0..402, 404..999),
        ERRORS("Production", 0..199, 300..402, 404..999)
    }

    /**
     * name is compared with the third path segment of the request URL. ALL skips logging entirely,
     * while REQUEST_BODY only replaces the logged request body with a placeholder.
     */
    class SkippedEndpoint(val name: String, val type: SkipType) {
        enum class SkipType {
            ALL, REQUEST_BODY
        }
    }

    /**
     * The SerializedName annotations give Gson the output keys; any field left null describes a
     * case the interceptor did not record.
     */
    class LogRecord : FirebaseLogger.LogRecord() {
        @SerializedName("Response Time") var responseTime: Long? = null
        @SerializedName("URL") var url: String? = null
        @SerializedName("Method") var method: String? = null
        @SerializedName("Request Headers") var requestHeaders: Map<String, String>? = null
        @SerializedName("Request Content-Length") var requestContentLength: Long? = null
        @SerializedName("Request Content-Type") var requestContentType: String? = null
        @SerializedName("Request Body") var requestBody: String? = null
        @SerializedName("Response Code") var responseCode: Int? = null
        @SerializedName("Response Message") var responseMessage: String? = null
        @SerializedName("Response Headers") var responseHeaders: Map<String, String>? = null
        @SerializedName("Response Body") var responseBody: String? = null
    }

    /**
     * Logs the request and its response as needed
     *
     * @param chain The interceptor chain that proceeds the request pipeline
     * @return The response
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body
        // Requires at least three path segments, or indexing throws; for example, /api/v1/users
        // yields "users".
        val endpoint = request.url.pathSegments[2]
        if (endpointsToSkip.filter { it.type == SkippedEndpoint.SkipType.ALL }.map { it.name }.contains(endpoint)) {
            return chain.proceed(request)
        }
        val log = LogRecord()

        log.url = request.url.toString()
        log.method = request.method
        if (requestBody != null) {
            if (requestBody.contentType() != null) {
                log.requestContentType = requestBody.contentType().toString()
            }
            // -1 means the length is unknown, so the field stays null.
            if (requestBody.contentLength() != -1L) {
                log.requestContentLength = requestBody.contentLength()
            }
        }
        val headers = request.headers
        log.requestHeaders = mutableMapOf<String, String>().apply {
            for (i in 0 until headers.size) {
                // Only a header named exactly Authorization has its value masked; for a repeated
                // header name, the later value overwrites the earlier one in the map.
                put(headers.name(i), if (headers.name(i) == "Authorization") "*************" else headers.value(i))
            }
        }
        if (requestBody != null) {
            if (endpointsToSkip.filter { it.type == SkippedEndpoint.SkipType.REQUEST_BODY }.map { it.name }.contains(endpoint)) {
                log.requestBody = "(filtered body omitted)"
            } else if (bodyEncoded(request.headers)) {
                log.requestBody = "(encoded body omitted)"
            } else {
                val buffer = Buffer()
                // Serializes the body into a local buffer; readString below consumes that copy,
                // not the request body itself.
                requestBody.writeTo(buffer)

                var charset: Charset = UTF8
                val contentType = requestBody.contentType()
                if (contentType != null) {
                    charset = contentType.charset(UTF8) ?: UTF8
                }

                if (isPlaintext(buffer)) {
                    log.requestBody = buffer.readString(charset)
                } else {
                    // contentLength may be -1 here when the length is unknown, unlike the response
                    // side, which reports the buffered size.
                    log.requestBody = "(binary " + requestBody.contentLength() + "-byte body omitted)"
                }
            }
        }
        // The timing covers only chain.proceed, that is, later interceptors and the network. A
        // thrown exception is rethrown, so a failed call produces no log record.
        val startNs = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            throw e
        }

        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        log.responseTime = tookMs

        val responseBody = response.body
        // The !! requires a non-null body and throws NullPointerException otherwise.
        val contentLength = responseBody!!.contentLength()

        log.responseCode = response.code
        log.responseMessage = response.message
        log.responseHeaders = mutableMapOf<String, String>().apply {
            for (i in 0 until response.headers.size) {
                put(response.headers.name(i), response.headers.value(i))
            }
        }

        // promisesBody is false for responses such as HEAD or 204, which carry no body.
        if (!response.promisesBody()) {
            log.responseBody = "(no body)"
        } else if (bodyEncoded(response.headers)) {
            log.responseBody = "(encoded body omitted)"
        } else {
            val source = responseBody.source()
            // Reads the whole body into the source's own buffer without consuming it, so the app
            // later reads the same bytes.
            source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
            val buffer = source.buffer

            var charset: Charset = UTF8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8) ?: UTF8
                } catch (e: UnsupportedCharsetException) {
                    log.responseBody = "(malformed)"
                    log(request.method, endpoint, response.code, log)
                    return response
                }
            }

            if (!isPlaintext(buffer)) {
                log.responseBody = "(binary " + buffer.size + "-byte body omitted)"
                log(request.method, endpoint, response.code, log)
                return response
            }

            // An explicit zero length leaves responseBody null, while an unknown length (-1) is
            // still read. clone() keeps the shared buffer from being drained.
            if (contentLength != 0L) {
                log.responseBody = buffer.clone().readString(charset)
            }
        }
        log(request.method, endpoint, response.code, log)

        return response
    }

    private fun log(method: String, endpoint: String, statusCode: Int, log: LogRecord) {
        // The matching range is used only as a presence check. For example, ERRORS with status 500
        // matches 404..999 and writes to "Production/500/GET-users.json".
        val code = level.loggedStatusCodes.firstOrNull { statusCode in it }

        code?.let {
            logger.log("${level.tag}/${statusCode}/$method-$endpoint.json", log)
        }
    }

    /**
     * Returns true if the body is encoded
     *
     * @param headers The headers to check in
     * @return Whether the body is encoded
     */
    private fun bodyEncoded(headers: Headers): Boolean {
        // A missing header or "identity" in any letter case counts as unencoded; a value such as
        // gzip makes the body count as encoded.
        val contentEncoding = headers.get("Content-Encoding")
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }
}
