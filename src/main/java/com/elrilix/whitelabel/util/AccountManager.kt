/*
 * Keeps the signed-in user's profile, client settings and auth token in SharedPreferences. The
 * user and settings are stored as JSON, and the token is encrypted with an AES key set that is
 * created once and kept in the same preferences. The class also builds the notification, flag and
 * deep-link managers over those preferences and passes the key set to the notification manager.
 * logOut clears the preferences except the key and messaging token, resets the database and then
 * emits the reason on logoutListener.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.extensions.json
import com.elrilix.whitelabel.extensions.putJson
import com.elrilix.whitelabel.model.ClientSettings
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.User
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.lang.kotlin.PublishSubject

/**
 * AccountManager

 * This class is responsible for handling and injecting the client's User object and providing an easy way to access
 * assorted User values.

 */
class AccountManager(
        val sharedPrefs: SharedPreferences,
        val dbOpenHelper: DbOpenHelper,
        val db: StorIOSQLite
) {
    val notificationManager = NotificationDataManager(sharedPrefs)
    val userFlagManager = UserFlagManager(sharedPrefs)
    val deepLinkManager = DeepLinkManager(sharedPrefs)
    /**
     * A PublishSubject only reaches subscribers present when logOut emits, so later subscribers
     * never see a past logout.
     */
    val logoutListener = PublishSubject<LogOutReason>()

    private val keys: AesCbcWithIntegrity.SecretKeys

    init {
        // A stored key string is reused only if it splits on ':' into exactly two parts; otherwise
        // a new one is generated and saved. A token encrypted under the old key then fails to
        // decrypt, and the token getter returns null.
        var keyString = sharedPrefs.getString(KEY_KEYS, null)
        when {
            keyString == null -> {
                keyString = AesCbcWithIntegrity.keyString(AesCbcWithIntegrity.generateKey())
                sharedPrefs.edit().putString(KEY_KEYS, keyString).apply()
            }
            keyString.split(":").size != 2 -> {
                keyString = AesCbcWithIntegrity.keyString(AesCbcWithIntegrity.generateKey())
                sharedPrefs.edit().putString(KEY_KEYS, keyString).apply()
            }
            else -> {}
        }

        // keys has to be built here, before notificationManager is given it and before token is
        // read or written.
        keys = AesCbcWithIntegrity.keys(keyString)

        notificationManager.keys = keys
    }

    /**
     * Tells you if the user is logged in or not.
     */
    val hasUser: Boolean
        get() = user != null && token != null

    /**
     * Gets/ Sets the user object from/ to Shared Preferences.
     */
    var user: User?
        set(value) = sharedPrefs.edit().putJson(KEY_USER, value).apply()
        get() = sharedPrefs.json(KEY_USER, User::class.java)

    var clientSettings: ClientSettings?
        set(value) = sharedPrefs.edit().putJson(KEY_CLIENT_SETTINGS, value).apply()
        get() = sharedPrefs.json(KEY_CLIENT_SETTINGS, ClientSettings::class.java)

    var token: String?
        set(value) {
            try {
                // If encryption throws, nothing is written and the token stored earlier stays.
                if (value != null) {
                    sharedPrefs.edit().putString(KEY_TOKEN, AesCbcWithIntegrity.encrypt(value, keys).toString()).apply()
                } else {
                    sharedPrefs.edit().remove(KEY_TOKEN).apply()
                }
            } catch (e: Exception) {
                // Do nothing
            }

        }
        get() {
            val encrypted = sharedPrefs.getString(KEY_TOKEN, null)
            return try {
                // Any decryption failure gives null, which makes hasUser false.
                encrypted?.let { AesCbcWithIntegrity.decryptString(AesCbcWithIntegrity.CipherTextIvMac(it), keys) }
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Returns true if the current user is "Company Admin" or "Supervisor".
     */
    fun isAdminOrSupervisor() = user?.role.equals(ROLE.CLIENT_ADMIN.toString(), ignoreCase = true) || user?.role.equals(ROLE.SUPERVISOR.toString(), ignoreCase = true)
    /**
     * Same role check as the no-argument form, applied to a given InternalUser.
     */
    fun isAdminOrSupervisor(user: InternalUser) =
        user.role.equals(ROLE.CLIENT_ADMIN.toString(), ignoreCase = true) ||
                user.role.equals(ROLE.SUPERVISOR.toString(), ignoreCase = true)

    /**
     * True for the four listed roles only; any other role string, including an unknown one,
     * returns false.
     */
    fun isNotTraineeUser(user: InternalUser) =
        user.role.equals(ROLE.CLIENT_ADMIN.toString(), ignoreCase = true) ||
                user.role.equals(ROLE.CLIENT_USER.toString(), ignoreCase = true) ||
                user.role.equals(ROLE.READ_ONLY.toString(), ignoreCase = true) ||
                user.role.equals(ROLE.SUPERVISOR.toString(), ignoreCase = true)

    fun logOut(reason: LogOutReason) {
        // Without a logged-in user nothing is cleared and no event is emitted.
        if (hasUser.not()) {
            return
        }

        user = null
        token = null
        // The key and messaging token are read before the clear so they can be written back;
        // keeping the key lets the next login store its token under the same key set.
        val keys = sharedPrefs.getString(KEY_KEYS, "")
        val messageToken = sharedPrefs.getString("AccountManager.firebaseMessagingToken", "")
        // Each apply updates the in-memory preferences at once, so the clear takes effect before
        // the two values are put back. Everything else kept in these preferences is removed.
        sharedPrefs.edit().clear().apply() // Clear User
        sharedPrefs.edit().putString(KEY_KEYS, keys).apply() // Use same user key
        sharedPrefs.edit().putString("AccountManager.firebaseMessagingToken", messageToken).apply()

        CrashlyticsUtil.resetUserId()

        // Tables are reset before the event goes out, so listeners already see an empty database.
        dbOpenHelper.resetAllTables(db) // Reset Database
        logoutListener.onNext(reason)
    }

    companion object {
        val KEY_USER = "AccountManager.user"
        private const val KEY_TOKEN = "AccountManager.token"
        private const val KEY_KEYS = "AccountManager.keys"
        private const val KEY_CLIENT_SETTINGS = "AccountManager.client.settings"
    }
}
