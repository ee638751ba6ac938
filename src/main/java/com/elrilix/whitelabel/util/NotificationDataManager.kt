/*
 * Keeps the messaging token (encrypted with keys), the open-issue count and a changed flag in
 * shared preferences. Setting either issue value raises isOpenIssueCountChanged. Storage and
 * crypto failures are swallowed, so a token read gives null and a failed write is lost.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences

class NotificationDataManager(private val sharedPrefs: SharedPreferences) {
    val isOpenIssueCountChanged = Variable<Boolean>(false)

    fun getSharedPrefs() = sharedPrefs

    /**
     * If this is never assigned, token access throws inside the try blocks, so reads return null
     * and writes do nothing.
     */
    lateinit var keys: AesCbcWithIntegrity.SecretKeys

    companion object {
        const val KEY_FIREBASE_MESSAGING_TOKEN = "AccountManager.firebaseMessagingToken"
        const val KEY_OPEN_ISSUES_COUNT = "AccountManager.openIssuesCount"
        const val KEY_OPEN_ISSUE_CHANGED = "AccountManager.openIssueChanged"
    }

    var notificationToken : String?
        get() {
            val encryptedString = sharedPrefs.getString(KEY_FIREBASE_MESSAGING_TOKEN, null)
            return if (encryptedString != null) {
                try {
                    // A stored value that fails to decrypt or verify with keys yields null instead
                    // of throwing.
                    AesCbcWithIntegrity.decryptString(AesCbcWithIntegrity.CipherTextIvMac(encryptedString), keys)
                } catch (e: Exception) {
                    null
                }
            } else null
        }
        set(value) {
            try {
                if (value != null) {
                    sharedPrefs.edit().putString(
                        KEY_FIREBASE_MESSAGING_TOKEN,
                        AesCbcWithIntegrity.encrypt(value, keys).toString()
                    ).apply()
                } else {
                    // Setting null deletes the stored token.
                    sharedPrefs.edit().remove(KEY_FIREBASE_MESSAGING_TOKEN).apply()
                }
            } catch (e: Exception) {
            }
        }

    var openIssuesCount : Int
        get() = sharedPrefs.getInt(KEY_OPEN_ISSUES_COUNT, 0)
        set(value) {
            // Raised before the write and whatever the value, so it signals a change even when the
            // count is the same or the write fails.
            isOpenIssueCountChanged.value = true

            try {
                sharedPrefs.edit().putInt(KEY_OPEN_ISSUES_COUNT, value).apply()
            } catch (e: Exception) {
            }
        }

    /**
     * Reads true when nothing has been stored yet.
     */
    var openIssueChanged : Boolean
        get() = sharedPrefs.getBoolean(KEY_OPEN_ISSUE_CHANGED, true)
        set(value) {
            isOpenIssueCountChanged.value = true

            try {
                sharedPrefs.edit().putBoolean(KEY_OPEN_ISSUE_CHANGED, value).apply()
            } catch (e: Exception) {
            }
        }
}
