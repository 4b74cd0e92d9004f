/*
 * Builds the splash screen's states as a cold flow. It first resolves the city from the current
 * location and reports that configuration is ready, then branches on whether stored credentials
 * exist. Without credentials, it preloads logged-out configuration on the IO dispatcher in the
 * caller's scope and exits with a failure result. With credentials, it loads logged-in user data
 * and exits with its heartbeat and sub-service flow type, or with a failure carrying the
 * AuthError. invoke runs the same flow without a collector.
 */
package via.rider.features.splash.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import via.rider.activities.multileg.MultiLegDetailsView
import via.rider.features.authentication.AuthenticationClient
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.splash.SplashResult
import via.rider.features.splash.SplashState
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase
import via.rider.frontend.entity.location.toViaLatLng
import via.rider.frontend.error.AuthError
import via.rider.infra.logging.ViaLogger
import via.rider.repository.CredentialsRepository
import via.rider.repository.LocalRiderConfigurationRepository

class LoadSplashUseCase(
    private val credentialsRepository: CredentialsRepository,
    private val loadAppDataContainer: SplashUseCaseBundle,
    private val loadLoggedInUserDataUseCase: LoadLoggedInUserDataUseCase,
    private val authenticationClient: AuthenticationClient,
    private val configurationRepository: LocalRiderConfigurationRepository,
) {
    private val logger = ViaLogger.getLogger(MultiLegDetailsView::class.java)

    fun execute(
        coroutineScope: CoroutineScope,
    ): Flow<RequestState<SplashState>> =
        flow {
            // The location can be null, in which case the city step gets a null coordinate.
            val location = loadAppDataContainer.locationProvider.fetchCurrentLocation()
            loadAppDataContainer.city.execute(location?.toViaLatLng())

            try {
                emit(RequestState.LoadedState(SplashState.ConfigReady(true)))
            } catch (e: Exception) {
            }

            // An absent credential selects the logged-out path. awaitAll suspends until the
            // preload finishes, so the Failure exit comes only after configuration has loaded.
            // return@flow then ends the flow before the logged-in branch.
            if (!credentialsRepository.getCredentials().isPresent) {
                // Failures while loading logged-out data are ignored
                awaitAll(
                    coroutineScope
                        .async(Dispatchers.IO) {
                            try {
                                getLoggedOutUserSplashData(coroutineScope)
                            } catch (e: Exception) {
                                Unit
                            }
                        },
                )

                try {
                    emit(
                        RequestState.LoadedState(SplashState.ExitToScreen(SplashResult.Failure())),
                    )
                } catch (e: Exception) {
                }

                return@flow
            }

            // Only AuthError is turned into a Failure exit here; any other exception from loading
            // or emitting reaches the collector.
            try {
                // Logged in user
                val result =
                    loadLoggedInUserDataUseCase.execute(false)
                // The heartbeat and sub-service flow type are passed through unchanged from the
                // logged-in loader's result.
                emit(
                    RequestState.LoadedState(
                        SplashState.ExitToScreen(
                            exitPoint =
                                SplashResult.Success(
                                    heartbeatResult = result.heartbeatResult,
                                    subServiceFlowType = result.subServiceFlowType,
                                ),
                        ),
                    ),
                )
            } catch (e: AuthError) {
                emit(RequestState.LoadedState(SplashState.ExitToScreen(SplashResult.Failure(e))))
            }
        }

    /**
     * Runs the load in [coroutineScope] with no screen collecting its states, so the city and the
     * logged-out configuration are refreshed in the background (as after a logout).
     */
    operator fun invoke(coroutineScope: CoroutineScope): Job =
        execute(coroutineScope).launchIn(coroutineScope)

    /**
     * Flexity data and rider configuration start together. Feature toggles start only after rider
     * configuration completes, and the method then waits for both toggles and flexity before
     * reading the app configuration.
     */
    private suspend fun getLoggedOutUserSplashData(coroutineScope: CoroutineScope): SplashDataResult {
        // Preload configuration data
        val flexityDataDeferred =
            coroutineScope.async(Dispatchers.IO) {
                loadAppDataContainer.flexityReaderConfig.fetch()
            }

        val riderConfigurationDeferred =
            coroutineScope.async(Dispatchers.IO) {
                loadAppDataContainer.riderConfiguration.initialize()
            }

        riderConfigurationDeferred.await()

        val featureTogglesDeferred =
            coroutineScope.async(Dispatchers.IO) {
                loadAppDataContainer.featureToggles.checkFeatureToggles()
            }

        awaitAll(featureTogglesDeferred, flexityDataDeferred)

        // A null configuration map yields false, so the authentication client is initialized only
        // when the loaded configuration turns the flag on.
        val shouldSendTokenToRecaptcha = configurationRepository.getAppConfigurationMap()?.shouldSendTokenToRecaptcha() ?: false
        if (shouldSendTokenToRecaptcha) {
            authenticationClient.initialize()
        }

        // The logged-out path has no heartbeat, so the result carries null and the default None
        // flow type.
        return SplashDataResult(null)
    }

    /**
     * The logged-in branch reads the same two fields from its loader's result.
     */
    data class SplashDataResult(
        val heartbeatResult: GetHeartBeatForSplashUseCase.SplashHeartBeatResult?,
        val subServiceFlowType: SubServiceFlowType = SubServiceFlowType.None,
    )
}
