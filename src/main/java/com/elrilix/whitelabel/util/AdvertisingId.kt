/*
 * Resolves a device identifier once in the background. A previously saved ad id is used if
 * present; otherwise the Play services advertising id is fetched and saved. The result is exposed
 * through the companion's DEVICE_ID, which reads "ad_id_unknown" until init's coroutine finishes
 * or when no id could be obtained.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdvertisingId(private val sharedPrefs: SharedPreferences, private val context: Context){

    companion object{
        private const val AD_ID_UNKNOWN: String = "ad_id_unknown"
        private const val TAG: String = "AdvertisingId"
        private const val AD_ID_PREFS: String = "ad_id_prefs"
        /**
         * Held in the companion, so every instance shares one value.
         */
        private var adId: String = AD_ID_UNKNOWN
        private var deviceId: String = AD_ID_UNKNOWN
        val DEVICE_ID: String
            get() = adId
    }

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    fun init(){
        // init returns at once, and DEVICE_ID changes only once the coroutine ends.
        scope.launch {
            val id = initDeviceId() ?: AD_ID_UNKNOWN
            Log.d(TAG, "DEVICE_ID = $id")
            adId = id
        }
    }

    private suspend fun initDeviceId(): String? {
        return getAdID(sharedPrefs) ?:  setUpNewId()
    }

    private suspend fun setUpNewId(): String?{
        val adId: String? = createAdId()
        // When the lookup fails, a null is saved, and putString with null removes the key. The
        // next init then tries the lookup again.
        setAdID(sharedPrefs, adId)
        return adId
    }

    private fun getAdID(prefs: SharedPreferences): String?{
        return prefs.getString(AD_ID_PREFS, null)
    }

    private fun setAdID(prefs: SharedPreferences, value: String?){
        prefs.edit().putString(AD_ID_PREFS, value).apply()
    }

    private suspend fun createAdId(): String? {
        return withContext(Dispatchers.IO){
            var id: String? = null
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext).id
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: NoClassDefFoundError) {
                e.printStackTrace()
            }
            id
        }
    }

}
