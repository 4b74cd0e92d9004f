/*
 * Logs the signed-in user out. invoke tracks a logout analytics event and wipes local user data
 * across many repositories and singletons. It then logs out the mParticle identity, forces a
 * Leanplum content update, starts the splash loading use case and, if asked, relaunches the app's
 * launch activity. Inside clearAllData, the current ride id must be copied into the user's help
 * info before the ride and credentials repositories are dropped. Instances come from the Hilt
 * singleton component through the companion's create.
 */
package via.rider.account.use_case

import android.content.Context
import android.content.Intent

import com.leanplum.Leanplum
import com.mparticle.MParticle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import via.rider.account.data_manager.AccountManager
import via.rider.analytics.AnalyticsModule
import via.rider.analytics.logs.authentication.LogoutSuccessAnalyticsLog
import via.rider.features.common.repository.OriginDestinationRepository
import via.rider.features.extra_passengers.di.module.ExtraPassengersModule
import via.rider.features.extra_passengers.di.repository.ExtraPassengersRepository
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.splash.usecase.SplashEntryPoint
import via.rider.features.subservices.module.SubServiceEntryPoint
import via.rider.infra.logging.ViaLogger
import via.rider.model.SerializableUserHelpInfo
import via.rider.repository.ExpenseCodesRepository
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint
import via.rider.repository.TippingOptOutRepository
import via.rider.repository.repository.RepositoriesContainer

/**
 * Clears the signed-in user's local data and state on logout.
 */
class LogOutUseCase(
    private val context: Context,
    private val localPolygonsRepository: PolygonsStateHolder,
) {

    private val logger = ViaLogger.getLogger(LogOutUseCase::class.java)

    /**
     * Built once from the application context when the use case is constructed, then reset on each
     * logout.
     */
    private val extraPassengersRepository: ExtraPassengersRepository = ExtraPassengersModule
        .createRepository(context.applicationContext)

    private val subservicesRepository = SubServiceEntryPoint.getInstance()
        .getSubServiceSelectorRepository()

    /**
     * saveLastRideToHelpInfo must run first because it reads rideRepository and
     * credentialsRepository, which are dropped further down.
     */
    private fun clearAllData() {
        saveLastRideToHelpInfo()

        OriginDestinationRepository.getInstance().clearLocations()
        subservicesRepository.drop()
        TippingOptOutRepository(context).drop()
        LocalRiderConfigurationRepositoryEntrypoint.get().drop()

        val repo = RepositoriesContainer.getInstance()

        repo.addressHistoryRepository.clearDB()
        // The main actions repository is not dropped; it only has its isLogout flag set to true.
        repo.mainActionsRepository.isLogout = true
        repo.credentialsRepository.drop()
        repo.rideCounterRepository.drop()
        localPolygonsRepository.clearCache()
        repo.rideDetailsRepository.drop()
        repo.emailVerificationRepository.isEmailResent = false
        repo.rideRepository.drop()
        repo.zoomTrackingRepository.drop()

        // Unlike the synchronous clearDB above, this drop runs on the IO dispatcher in a fresh,
        // unscoped CoroutineScope. clearAllData returns without waiting for it to finish.
        CoroutineScope(Dispatchers.IO).launch { repo.addressHistoryRepository.drop() }
        repo.travelReasonRepository.drop()
        repo.menuBadgeRepository.drop()
        repo.appsFlyerEventsRepository.drop()
        extraPassengersRepository.reset()
        AnalyticsModule.fromContext(context).getConsentManager().clearConsent()
        AccountManager.getInstance().clearAccount()
        ExpenseCodesRepository().clear()
    }

    /**
     * Stores the current ride id as the last ride in the current user's help info,
     * creating the help info if the user has none yet.
     */
    private fun saveLastRideToHelpInfo() {
        val repositoriesContainer = RepositoriesContainer.getInstance()

        val physicalRepository = repositoriesContainer.rideRepository
        val credentials = repositoriesContainer.credentialsRepository
        val userHelpRepository = repositoriesContainer.userHelpInfoRepository
        // Both values are nullable Optionals. takeIf turns an empty Optional into null, so a
        // missing holder and an empty one are treated alike; for example, an empty rideId yields
        // null and nothing is saved.
        val physicalValue = physicalRepository.rideId?.takeIf { it.isPresent }?.get()
        val userId = credentials.credentials?.takeIf { it.isPresent }?.get()?.id

        // If there is no ride id, no user id or no help repository, the method writes nothing.
        if (
            physicalValue != null &&
            userId != null &&
            userHelpRepository != null
        ) {
            // An existing entry for this user keeps its other fields and only has lastRideId
            // replaced. Otherwise a new entry holding just the user id and ride id is added.
            val entity = userHelpRepository.getUserHelpInfoById(userId)

            if (entity != null) {
                entity.lastRideId = physicalValue
                userHelpRepository.updateUserHelpInfo(userId, entity)
            } else {
                val userHelpInfo = SerializableUserHelpInfo(userId).apply {
                    lastRideId = physicalValue
                }

                userHelpRepository.add(userHelpInfo)
            }
        }
    }

    /**
     * Order of steps: first the analytics event, then local data clearing, then third-party
     * logout, then splash loading, then optional navigation.
     */
    operator fun invoke(navigateToMainScreen: Boolean) = logger.info(
        "execute(); navigateToMainScreen: $navigateToMainScreen"
    ).also {

        LogoutSuccessAnalyticsLog().track()
        clearAllData()
        // If MParticle.getInstance() returns null, the identity logout is skipped.
        MParticle.getInstance()?.Identity()?.logout()
        Leanplum.forceContentUpdate()

        // Launched on GlobalScope, so the splash loading is not tied to this use case or to any
        // screen's lifecycle.
        SplashEntryPoint.createLoadSplashUseCase().invoke(GlobalScope)

        if (navigateToMainScreen) {
            val intent =
                context.packageManager?.getLaunchIntentForPackage(context.packageName)?.apply {
                    // clear the activities above the launch activity and start it in a new task
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // FLAG_ACTIVITY_NEW_TASK also lets startActivity work when the injected
                    // context is not an Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

            // re-open the app's launch activity
            context.startActivity(intent)
        }
    }

    /** The same as [invoke]. */
    fun execute(navigateToMainScreen: Boolean) = invoke(navigateToMainScreen)

    /**
     * create and getInstance resolve the use case through LogOutUseCaseProvider on every call and
     * keep no reference themselves.
     */
    companion object {
        @JvmStatic
        fun create(): LogOutUseCase = LogOutUseCaseProvider.getUseCase()

        /** The same as [create]. */
        @JvmStatic
        fun getInstance(): LogOutUseCase = create()
    }
}
