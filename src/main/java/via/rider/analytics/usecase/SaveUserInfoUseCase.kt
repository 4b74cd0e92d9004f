/*
 * Copies the rider's profile, city, subscription, current location and rider id onto the current
 * mParticle user as attributes, for use in analytics. If either the mParticle instance or its
 * current user is missing, it only logs a warning and reports a message, and it writes nothing.
 * Otherwise it compares the stored email attribute with the profile email. When they differ, it
 * first sends an identity modify request, then overwrites the remaining attributes in a fixed
 * order.
 */
package via.rider.analytics.usecase

import android.location.Location
import android.location.LocationManager
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApiRequest
import com.mparticle.identity.MParticleUser
import via.rider.ViaRiderApplication
import via.rider.account.data_manager.AccountManager
import via.rider.activities.BaseRiderActivity
import via.rider.features.city.CityManager
import via.rider.frontend.entity.rider.RiderProfile
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository
import via.rider.util.LoginAnalyticsUtil

/***
 * Save passenger information to use in analytics
 */
class SaveUserInfoUseCase(
    private val cityManager: CityManager,
    private val accountManager: AccountManager,
    private val credentialsRepository: CredentialsRepository
) {

    /**
     * A null appsflyerUID leaves any earlier "appsflyer_uid" attribute as it was.
     */
    fun saveUserInfo(riderProfile: RiderProfile, appsflyerUID: String?) {

        val cityId = cityManager.getCityId()
        val identityApi = MParticle.getInstance()?.Identity()
        // Both the instance and its current user can be absent; either case yields null and takes
        // the warning branch.
        val mParticleUser = identityApi?.currentUser

        if (mParticleUser == null) {
            ViaRiderApplication.getInstance().exceptionHandler.logMessage("MParticleUser is null while saving user info")
            logger.warning("MParticle user is null")
        } else {
            val oldEmail = mParticleUser.userAttributes["email"]
            val newEmail = riderProfile.contact.email

            if (oldEmail == null || oldEmail != newEmail) {
                logger.debug("Modifying MParticle User Email")
                identityApi?.modify(
                    IdentityApiRequest.withUser(mParticleUser)
                        .email(newEmail)
                        .apply {
                            // A customer id is added only when the user already has one, and the
                            // value sent is that existing identity.
                            if (mParticleUser.userIdentities[MParticle.IdentityType.CustomerId] != null) {
                                customerId(customerIdFor(newEmail, mParticleUser))
                            }
                        }
                        .build()
                )
                // Storing the email here means the next call compares against it and skips the
                // modify request if nothing changed.
                mParticleUser.setUserAttribute("email", newEmail)
            }

            logger.debug("Updating User Attributes")
            LoginAnalyticsUtil.refreshUserAttributes()
            mParticleUser.setUserAttribute("first_name", riderProfile.name.firstName)
            mParticleUser.setUserAttribute("last_name", riderProfile.name.lastName)
            mParticleUser.setUserAttribute("phone", riderProfile.contact.phone)
            mParticleUser.setUserAttribute("city_id", cityId)
            if(appsflyerUID != null){
                mParticleUser.setUserAttribute("appsflyer_uid", appsflyerUID)
            }

            // The attribute is written only when account data is loaded and has an active
            // subscription; otherwise the earlier value stays.
            accountManager.data.value?.riderAccount?.activeSubscription?.let{
                mParticleUser.setUserAttribute("active_viapass_name", it.title)
            }
            // The Location object only carries the coordinates from
            // BaseRiderActivity.getCurrentLocation() into mParticle; the GPS provider name does
            // not affect the values.
            val locationServicesHelper = Location(LocationManager.GPS_PROVIDER)
            locationServicesHelper.setLatitude(BaseRiderActivity.getCurrentLocation().lat)
            locationServicesHelper.setLongitude(BaseRiderActivity.getCurrentLocation().lng)
            MParticle.getInstance()?.setLocation(locationServicesHelper)

            // The values are read back from the same Location object, so these attributes match
            // what was passed to setLocation.
            mParticleUser.setUserAttribute("current_lat", locationServicesHelper.latitude)
            mParticleUser.setUserAttribute("current_lng", locationServicesHelper.longitude)

            // The rider id is written only when credentials are returned and hold a value.
            credentialsRepository.getCredentials()?.let { property ->
                if (property.isPresent) {
                    mParticleUser.setUserAttribute("rider_id", property.get().id)
                }
            }
        }
    }

    /**
     * The result is the user's current CustomerId identity converted to a string; newEmail plays
     * no part in it.
     */
    private fun customerIdFor(newEmail: String, mParticleUser: MParticleUser): String {
        return mParticleUser.userIdentities[MParticle.IdentityType.CustomerId].toString()
    }

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(SaveUserInfoUseCase::class.java)
    }
}
