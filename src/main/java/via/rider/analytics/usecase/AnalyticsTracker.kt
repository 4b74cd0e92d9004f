/*
 * Pushes the rider's profile to the analytics SDKs only when it differs from what was last saved,
 * or when mParticle's current user lacks a rider_id attribute. It reads the AppsFlyer ID and city
 * and compares them with UserInfoRepository. It then calls the mParticle attribute saver and the
 * Leanplum updater before storing the new snapshot. Because saving comes last, a later call with
 * the same data finds it unchanged and skips.
 */
package via.rider.analytics.usecase

import android.content.Context
import com.appsflyer.AppsFlyerLib
import com.mparticle.MParticle
import com.mparticle.identity.IdentityApi
import com.mparticle.identity.MParticleUser
import via.rider.features.city.CityManager
import via.rider.frontend.entity.rider.RiderProfile
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger
import via.rider.managers.FeatureFlags
import via.rider.repository.UserInfoRepository

class AnalyticsTracker(
    private val exceptionHandler: ExceptionHandlerWrapper,
    private val cityManager: CityManager,
    private val userInfoRepository: UserInfoRepository,
    private val updateMParticleUserAttributesUseCase: SaveUserInfoUseCase,
    private val updateLeanplumUserAttributesUseCase: LeanplumUserAttributesUpdater
) {

    fun updateUserInfo(context: Context, riderProfile: RiderProfile?) {
        // Null when the AppsFlyer feature flag is off, and that null takes part in both the change
        // check and the saved snapshot.
        val appsFlyerID =
            if (FeatureFlags.isAppsFlyerEnabled()) AppsFlyerLib.getInstance()
                .getAppsFlyerUID(context) else null

        val cityId: Long = cityManager.getCityId()

        // Returns before any SDK or repository call, so a null profile leaves the stored info
        // untouched.
        if (riderProfile == null) {
            logger.warning("Rider Profile is null")
            return
        }

        val api: IdentityApi? = MParticle.getInstance()?.Identity()
        val currentUser: MParticleUser? = api?.currentUser

        // Determine if the rider ID exists in MParticle
        var currentRiderExists = false
        // A missing MParticle instance, user or attribute map leaves this false, which forces the
        // update.
        currentUser?.userAttributes?.let { attributes ->
            val riderId: Any? = attributes["rider_id"]
            // A Long counts as present, while a String counts only when it is non-empty.
            currentRiderExists = (riderId is Long && riderId.toString().isNotEmpty()) ||
                    (riderId is String && riderId.isNotEmpty())
        }

        // Check if user info has changed
        val isUserInfoChanged = try {
            userInfoRepository.isUserInfoChanged(riderProfile, cityId, appsFlyerID)
        } catch (e: IllegalStateException) {
            exceptionHandler.logException(Exception("Could not get isUserInfoChanged from UserInfoRepository", e))
            // A repository failure counts as unchanged, so the update then runs only when
            // mParticle has no rider_id.
            false
        }

        // Skip the update if user info is not changed and rider ID exists
        if (!isUserInfoChanged && currentRiderExists) {
            logger.verbose("Skipping Rider Profile change")
            return
        }

        updateMParticleUserAttributesUseCase.saveUserInfo(riderProfile, appsFlyerID)

        updateLeanplumUserAttributesUseCase.updateLeanplumAttributes(riderProfile, appsFlyerID)

        // Save the new user information
        try {
            // A failed save is only logged, after both SDK updates have already run.
            userInfoRepository.saveUserInfo(riderProfile, cityManager.getCityId(), appsFlyerID)
        } catch (e: IllegalStateException) {
            exceptionHandler.logException(Exception("Could not save to UserInfoRepository", e))
        }
    }

    /** Sends the loaded profile to the analytics SDKs (same as [updateUserInfo]). */
    fun trackProfile(context: Context, riderProfile: RiderProfile?) = updateUserInfo(context, riderProfile)

    companion object {
        private val logger: ViaLogger = ViaLogger.getLogger(AnalyticsTracker::class.java)
    }



}
