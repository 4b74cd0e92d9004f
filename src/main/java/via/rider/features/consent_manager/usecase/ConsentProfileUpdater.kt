/*
 * Sends the rider's consent choices to the server as a profile update and then runs an optional
 * completion callback. The payload reuses the rider's current name and contact from the cached
 * account response, so the consent map is the only new data. The callback fires on a missing
 * account, on success and on API error alike, so callers can go on whatever the outcome.
 */
package via.rider.features.consent_manager.usecase

import android.content.Context
import java.util.HashMap
import via.rider.account.data_manager.AccountManager
import via.rider.activities.BaseRiderActivity
import via.rider.activities.listeners.MailingListListener
import via.rider.frontend.entity.rider.RiderProfileFactory
import via.rider.frontend.response.GetAccountResponse
import via.rider.frontend.response.UpdateProfileResponse
import via.rider.infra.frontend.error.APIError
import via.rider.infra.logging.ViaLogger
import via.rider.util.ProfileUtils

class ConsentProfileUpdater(
    private val callback: (() -> Unit)?
) {

    val logger: ViaLogger = ViaLogger.getLogger(ConsentProfileUpdater::class.java)

    fun updateProfile(context: Context, riderConsentResult: HashMap<String, String>) {
        val accountResponse =
            AccountManager.getInstance().data.value as GetAccountResponse? ?: run {
                logger.warning("Profile NOT Updated for Consents, no account response")
                callback?.invoke()
                return
            }
        val riderProfile = accountResponse.riderAccount.riderProfile
        val payload = RiderProfileFactory.build(
            personName = riderProfile.name,
            contactDetails = riderProfile.contact,
            riderConsent = riderConsentResult
        )
        // The context is cast to BaseRiderActivity, so passing any other kind of Context throws
        // ClassCastException.
        ProfileUtils.updateProfile(context as BaseRiderActivity,
            payload,
            object : MailingListListener {
                override fun onSuccess(response: UpdateProfileResponse) {
                    logger.debug("Profile Updated for Consents")
                    callback?.invoke()
                }

                override fun onError(apiError: APIError) {
                    logger.warning("Profile NOT Updated for Consents", apiError)
                    callback?.invoke()
                }
            })
    }
}
