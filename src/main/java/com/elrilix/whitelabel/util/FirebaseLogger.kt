/*
 * Sends log records as JSON POSTs to a fixed logging host, with the endpoint appended to the path.
 * Each call serializes the record with Gson, builds an OkHttp request and runs it on a
 * three-thread pool. log returns no result. Device and app fields are filled when a record is
 * constructed.
 */
package com.elrilix.whitelabel.util

import android.os.Build
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rx.schedulers.Schedulers

class FirebaseLogger {

    private val okHttp = OkHttpClient.Builder().build()

    private val logScheduler = Schedulers.from(Executors.newFixedThreadPool(3))

    private val gson = Gson()

    fun log(endpoint: String, record: LogRecord) {
        observableFromBlock<Unit> {
            val data = gson.toJson(record)
            val body = data.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())

            val request = Request.Builder()
                .url("https://logging.example/$endpoint")
                .post(body)
                .build()

            // The response is closed to release the connection; its status is never checked.
            okHttp.newCall(request).execute().close()
        }
            .subscribeOn(logScheduler)
            .subscribe({}, {})
    }

    /**
     * Open so subclasses can add fields; Gson serializes them together with these common fields.
     */
    open class LogRecord {
        @SerializedName("OS Version")
        val osVersion = Build.VERSION.SDK_INT

        @SerializedName("Manufacturer")
        val manufacturer: String = Build.MANUFACTURER

        @SerializedName("Model")
        val model: String = Build.MODEL

        @SerializedName("Timestamp")
        val timestamp: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
            .format(System.currentTimeMillis())

        @SerializedName("App Version Code")
        val appVersionCode = 9

        @SerializedName("App Version Name")
        val appVersionName = "2025.7.2"

        @SerializedName("App ID")
        val appId = "com.elrilix.completecare"
    }
}
