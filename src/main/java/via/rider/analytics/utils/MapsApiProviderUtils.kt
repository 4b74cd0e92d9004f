/*
 * Picks the provider label from a single flag: true gives GoogleProxy, false gives Google.
 */
package via.rider.analytics.utils

/**
 * Which maps service answers the app's map requests, as analytics report it.
 */
object MapsApiProviderUtils {

    /** A maps service. */
    enum class MapsApiProvider {
        /** Requests go to Google directly. */
        Google,

        /** Requests go through the app's backend proxy to Google. */
        GoogleProxy,
    }

    /**
     * The caller supplies the proxy flag; nothing here reads configuration.
     */
    @JvmStatic
    fun getProvider(isGoogleProxyEnabled: Boolean): MapsApiProvider =
        if (isGoogleProxyEnabled) MapsApiProvider.GoogleProxy else MapsApiProvider.Google
}
