/*
 * Sends the rider's name, contact details, city, optional AppsFlyer UID and rider ID to Leanplum
 * as user attributes. It also sets the Leanplum user ID from the stored credentials. It does
 * nothing while the Leanplum feature flag is off. The city is read from CityManager at call time
 * rather than taken from the caller.
 */
package via.rider.analytics.usecase

import com.leanplum.Leanplum
import via.rider.features.city.CityManager
import via.rider.frontend.entity.auth.WhoAmI
import via.rider.frontend.entity.rider.RiderProfile
import via.rider.infra.logging.ViaLogger
import via.rider.infra.utils.Optional
import via.rider.managers.FeatureFlags
import via.rider.repository.CredentialsRepository
import java.util.HashMap
import java.util.Locale

class LeanplumUserAttributesUpdater(
    private val cityManager: CityManager,
    private val credentialsRepository: CredentialsRepository
) {
    fun updateLeanplumAttributes(riderProfile: RiderProfile, appsflyerUID: String?) {
        if (!FeatureFlags.isLeanplumEnabled()) {
            logger.verbose("Leanplum is disabled")
            return
        }
        val cityId = cityManager.getCityId()
        // Optional keys are simply left out of this map when their source is absent.
        val attributes: MutableMap<String, Any> = HashMap()
        attributes["email"] = riderProfile.contact.email
        attributes["first_name"] = riderProfile.name.firstName
        attributes["last_name"] = riderProfile.name.lastName
        attributes["phone"] = riderProfile.contact.phone
        attributes["city_id".lowercase(Locale.getDefault())] = cityId
        appsflyerUID?.let { attributes["appsflyer_uid"] = it } // none without AppsFlyer (off in this build)
        val credentials: Optional<WhoAmI>? = credentialsRepository.credentials
        // Null or empty credentials leave rider_id out of the map and the user ID unset.
        if (credentials != null && credentials.isPresent()) {
            val riderId = credentials.get().id
            attributes["rider_id"] = riderId
        }

        if (credentials != null && credentials.isPresent()) {

            // A null id is only logged, and the attributes are still sent below.
            if (credentials.get().id != null) {
                logger.debug("credentials.get().id " + credentials.get().id)
                Leanplum.setUserId(credentials.get().id.toString())
            } else {
                logger.warning("credentials.get().id is null")
            }
        }
        Leanplum.setUserAttributes(attributes)
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(LeanplumUserAttributesUpdater::class.java)
    }
}
