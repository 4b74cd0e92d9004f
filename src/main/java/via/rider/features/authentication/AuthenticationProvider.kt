/*
 * Exposes the current authentication token to callers outside injection by pulling the
 * AuthenticationClient from the Hilt graph; getAuthToken is the no-argument form that uses the
 * application context.
 */
package via.rider.features.authentication

import android.content.Context
import dagger.hilt.EntryPoints
import via.rider.ViaRiderApplication

interface AuthenticationProvider {

    fun getAuthenticationClient(): AuthenticationClient

    companion object {

        @JvmStatic
        fun getAuthToken(): String? = fetchAuthToken()

        @JvmStatic
        fun fetchAuthToken(context: Context = ViaRiderApplication.getInstance()): String? {
            return EntryPoints.get(context, AuthenticationProvider::class.java).getAuthenticationClient().getToken()
        }
    }
}
