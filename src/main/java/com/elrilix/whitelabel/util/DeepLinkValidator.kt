/*
 * Parses one URL at construction into scheme, authority, path and query names. It then checks
 * these against two base URLs from resources and the app's package name. The host match gates the
 * form and toolbox checks. The companion's helpers work on raw URL strings without building a
 * validator.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import android.net.Uri
import android.util.Log

import com.elrilix.whitelabel.R

class DeepLinkValidator(val context:Context, val url:String) {

    private val brandedHost = context.getString(R.string.host_base_url)
    private val brandedShare = context.getString(R.string.share_base_url)
    val brandedBundleId = context.packageName!!
    private val uri = Uri.parse(url)
    private val server = uri.authority
    private val path = uri.path
    private val protocol = uri.scheme
    private val args = uri.queryParameterNames

    //scheme     = https
    //path       = /new_webforms/ASRJLDXVQY/external_form/

    fun isRightHost(): Boolean {
        return matchesBase(brandedHost) || matchesBase(brandedShare)
    }

    /**
     * Scheme and authority are compared ignoring case, while the path must start with the base
     * path. For example, base path /app matches /app/forms. A null path counts as empty.
     */
    private fun matchesBase(base: String): Boolean {
        val baseUri = Uri.parse(base)
        return protocol != null && server != null &&
            protocol.equals(baseUri.scheme, ignoreCase = true) &&
            server.equals(baseUri.authority, ignoreCase = true) &&
            path.orEmpty().startsWith(baseUri.path.orEmpty())
    }

    fun isExternalForm(): Boolean {
        return isRightHost() && (path!!.contains(externalReports) || path.contains(externalForm))
    }

    fun isExternalToolbox(): Boolean {
        return isRightHost() && path!!.contains(externalToolboxTalk)
    }

    /**
     * The app id comes from the application_bundle_id query parameter and is compared with this
     * app's package name.
     */
    fun isRightAppId(): Boolean {
        return brandedBundleId == getAppId()
    }

    private fun getAppId(): String {
        if (!args.isNullOrEmpty() && args.contains(app_id)) {
            return (path.let { uri.getQueryParameter(app_id) }).orEmpty()
        }
        return ""
    }

    /**
     * Returns the path segment between external_reports/ and the next "/". For example,
     * /x/external_reports/ABC/ gives ABC. The key must be followed by a "/", or subSequence
     * throws.
     */
    private fun getClientObjectKey(): String {
        val startIndex = path!!.indexOf(externalReports) + externalReports.length
        Log.d(TAG, "position: $startIndex")
        val subStrings = path.subSequence(startIndex, path.length)
        val endIndex = subStrings.indexOf("/")
        Log.d(TAG, "sufix: $subStrings")
        val key = subStrings.subSequence(0, endIndex).toString()
        Log.d(TAG, "subStrings: $key")
        return key
    }

    fun logData() {
        Log.d(TAG, "server: $server")
        Log.d(TAG, "path: $path")
        Log.d(TAG, "protocol: $protocol")
        Log.d(TAG, "args: $args")
        Log.d(TAG, "isRightHost: " + isRightHost())
        Log.d(TAG, "isExternalForm: " + isExternalForm())
        Log.d(TAG, "isRightAppId: " + isRightAppId())
    }

    companion object {

        private const val TAG = "DeepLinkValidator"
        private const val app_id = "application_bundle_id"
        private const val externalForm = "external_form/"
        private const val externalReports = "external_reports/"
        private const val externalToolboxTalk = "toolbox/"

        /**
         * Matches toolbox/ anywhere in the string, including the query.
         */
        fun isExternalToolboxTalk(url:String): Boolean {
            return url.contains(externalToolboxTalk)
        }

        /**
         * Turns a share link with /assigned/ into a host link. For example, share base +
         * "/assigned/a/external_form/K/" becomes host base + "a/external_reports/K/". The
         * form-to-reports swap applies across the whole URL, and URLs without that prefix are
         * returned unchanged.
         */
        fun convertURLToAPIURL(context: Context, url: String): String {
            var convertedUrl = url
            if (convertedUrl.contains("${context.getString(R.string.share_base_url)}/assigned/")) {
                val stagingUrl = context.getString(R.string.share_base_url) + "/assigned/"
                val newUrl = context.getString(R.string.host_base_url)
                convertedUrl = url.replace(stagingUrl, newUrl).replace(externalForm, externalReports)
            }
            return convertedUrl
        }
    }
}
