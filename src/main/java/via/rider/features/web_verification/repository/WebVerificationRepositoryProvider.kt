/*
 * Hands out the implementation's single instance, typed as the interface.
 */
package via.rider.features.web_verification.repository

import android.content.Context

/**
 * The app's web verification repository for code outside injection.
 */
object WebVerificationRepositoryProvider {
    @JvmStatic
    fun get(context: Context): WebVerificationRepository = WebVerificationRepositoryImpl.getInstance(context)
}
