/*
 * Asks the server for its time, turns the answer into a millisecond offset between server and
 * device clocks, and stores it in SharedPreferences, where getCurrentOffset reads it back.
 * syncOffsetWithServer runs the call on the IO scheduler and delivers on the main thread. It emits
 * true only when both times come back. Without a network service it emits false and stores
 * nothing.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences
import android.util.Log
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.network.POSTServerTimeBody
import com.elrilix.whitelabel.network.POSTServerTimeResponse
import java.util.Date
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class TimeSyncManager(val sharedPrefs: SharedPreferences, val networkService: NetworkService? = null) {
    fun syncOffsetWithServer(): Observable<Boolean> {
        return networkService?.getServerTime(POSTServerTimeBody(ISO8601Date()))
                ?.onExceptionResumeNext(Observable.just(POSTServerTimeResponse(null, null)))
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
            ?.onError {
                Log.d("TODOS", "syncServerCall onError: $it")
                Observable.just(POSTServerTimeResponse(null, null))
            }
            ?.map {
                Log.d("TODOS", "syncServerCall result = $it")
                val responseOK = it.clientTime != null && it.serverTime != null
                if (responseOK) {
                    // The offset is measured against the midpoint of the returned clientTime and
                    // now. For example, clientTime 1000, now 1200 and serverTime 5100 give a
                    // midpoint of 1100 and an offset of 4000.
                    val offset = it.serverTime!!.time - (it.clientTime!!.time + Date().time)/2
                    setCurrentOffset(offset)
                }
                responseOK
            }
            ?: Observable.just(false)
    }

    // return milliseconds
    fun getCurrentOffset(): Long {
        // Returns 0 until a sync has stored an offset.
        return sharedPrefs.getLong(KEY_DEVICE_TIME_OFFSET, 0)
    }

    private fun setCurrentOffset(offsetMilliSec: Long) {
        Log.d("TODOS", "save server offset $offsetMilliSec")
        sharedPrefs.edit().putLong(KEY_DEVICE_TIME_OFFSET, offsetMilliSec).apply()
    }

    companion object {
        private const val KEY_DEVICE_TIME_OFFSET = "Device.time.offset"
    }
}
