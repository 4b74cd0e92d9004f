/*
 * Builds an HTTP User-Agent string once, from app, build, OkHttp, OS and device values, and
 * sanitizes only the app name and the device model.
 */
package via.rider.frontend.network.manager

import via.rider.util.AccentRemover

class UserAgentManager(private val appName: String, private val okHttpVersion: String, private val androidOsVersion: String, private val deviceModel: String, private val buildTag: String) {
    /**
     * For example, App, 1.0, 4.9, 13 and Pixel give "App/1.0 OkHttp/4.9 (Android 13; Pixel)".
     */
    val userAgent by lazy {
        "${appName.sanitizeForUserAgent()}" +
            "/${buildTag}" +
            " OkHttp/" +
            "${okHttpVersion}" +
            " (Android " +
            "${androidOsVersion}" +
            "; ${deviceModel.sanitizeForUserAgent()}" +
            ")"
    }

    private fun CharSequence.sanitizeForUserAgent(): String {
        val cleanedText = with(AccentRemover) { stripAccents() }
        return cleanedText.replace("[^a-zA-Z0-9-._ ]".toRegex(), "")
    }
}
