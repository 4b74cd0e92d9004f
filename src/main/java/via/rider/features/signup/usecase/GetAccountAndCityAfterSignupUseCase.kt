/*
 * Fetches the city and then the account, one after the other, on a fresh IO-dispatcher scope. Both
 * outcomes are reported together to a callback on the main thread, and the returned Job is the
 * only handle for cancelling the work.
 */
package via.rider.features.signup.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import via.rider.account.data_manager.AccountManager
import via.rider.features.splash.usecase.data.GetCityForSplashUseCase
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.network.NetworkResult
import via.rider.infra.logging.ViaLogger

/**
 * Right after sign-up, loads the city of the rider's location and then the new account, so the
 * logged-in data can be loaded for them.
 */
class GetAccountAndCityAfterSignupUseCase(
    private val accountManager: AccountManager,
    private val getCityUseCase: GetCityForSplashUseCase,
) {
    private val logger = ViaLogger.getLogger(GetAccountAndCityAfterSignupUseCase::class.java)

    /**
     * Runs in the background; [callback] gets the result on the main thread, also when a load
     * failed.
     */
    fun execute(location: ViaLatLng?, callback: (AccountAndCityResult) -> Unit): Job =
        CoroutineScope(Dispatchers.IO).launch {
            // The city result is awaited before the account request starts.
            val isCityLoaded = getCityUseCase.execute(location, forceCall = true)
            val isAccountLoaded =
                try {
                    // Only a Success result counts as loaded; any other NetworkResult, or a thrown
                    // exception, gives false.
                    accountManager.getNetwork(true) is NetworkResult.Success
                } catch (e: Exception) {
                    logger.warning("Loading the account after sign-up failed", e)
                    false
                }
            logger.debug("After sign-up: city loaded $isCityLoaded, account loaded $isAccountLoaded")
            // Switches to the main dispatcher only for the callback, so the caller may touch views
            // there.
            withContext(Dispatchers.Main) {
                callback(AccountAndCityResult(isAccountLoaded, isCityLoaded))
            }
        }
}
