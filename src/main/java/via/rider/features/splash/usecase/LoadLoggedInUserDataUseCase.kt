package via.rider.features.splash.usecase

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import via.rider.account.data_manager.AccountManager
import via.rider.features.service_area.mapper.ServiceAreaMapper
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder
import via.rider.features.splash.usecase.LoadSplashUseCase.SplashDataResult
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase.SplashHeartBeatResult
import via.rider.features.splash.usecase.data.LeanplumVariablesSync
import via.rider.features.splash.usecase.data.SeasonalConfigLoader
import via.rider.features.subservices.usecase.InitSubServiceFlowTypeUseCase
import via.rider.features.subservices.usecase.findSubServicesForLocation
import via.rider.frontend.entity.location.LocationConversions
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.frontend.entity.rider.services.hasMultipleActiveSubServices
import via.rider.frontend.error.AuthError
import via.rider.frontend.response.ServiceAreaResponse
import via.rider.infra.exception.ExceptionHandlerWrapper
import via.rider.infra.logging.ViaLogger
import java.util.NoSuchElementException

/**
 *
 * The use case of this class is to obtain the data required for the splash screen for every logged in user. it includes:
 * - fetching account
 * - resolving subservices flow and acquire the service area response
 * - network flow toggle
 * - heartbeat
 *
 *
 * @Parameters :
 * - context - the app/activity context
 * - loadAppDataContainer - all the splash use cases wrapped as one class
 * - getSeasonalTheme - loads the seasonal configuration
 * - getLeanplumVariables - syncs the Leanplum variables
 * - accountManager - the account manager provider
 * - initSubServiceFlowTypeUseCase - the use case that will provide the flow according to the location and user data
 * - localPolygonsRepository - tells whether the cached polygons are still valid
 * - serviceAreaFromNetworkMapper - mapper from network model to a domain model
 */
class LoadLoggedInUserDataUseCase(
    private val context: Context,
    private val loadAppDataContainer: SplashUseCaseBundle,
    private val getSeasonalTheme: SeasonalConfigLoader,
    private val getLeanplumVariables: LeanplumVariablesSync,
    private val accountManager: AccountManager,
    private val initSubServiceFlowTypeUseCase: InitSubServiceFlowTypeUseCase,
    private val localPolygonsRepository: PolygonsStateHolder,
    private val serviceAreaFromNetworkMapper: ServiceAreaMapper
) {

    companion object {
        private val logger = ViaLogger.getLogger(LoadLoggedInUserDataUseCase::class.java)
    }

    /**
     * Processes a service area response to determine which subservices are available
     * in the user's current location.
     *
     * This function maps the raw network [ServiceAreaResponse] into a service area model,
     * checks the rider's active subservices via [accountManager], and — if the rider has
     * multiple active subservices and a user location is available — queries polygon coverage
     * to find overlapping subservice zones. Matching subserviceIds are added to
     * [subservicesInUserLocation].
     *
     * @param response The service area network response to process.
     * @param userLocation The user's current location, or null if unavailable.
     * @param subservicesInUserLocation Mutable collection to add found subserviceIds into.
     */
    private fun addSubservicesInLocation(
        response: ServiceAreaResponse,
        userLocation: ViaLatLng?,
        subservicesInUserLocation: MutableSet<String>
    ) {
        val serviceAreaModel = serviceAreaFromNetworkMapper(response)
        val account = accountManager.data.value
        val activeSubServices = account?.getActiveSubServices()

        // Polygon lookup only runs for riders with multiple active subservices and a known
        // location; a missing account counts as no active subservices, so the set stays unchanged.
        if ((activeSubServices ?: emptyList()).hasMultipleActiveSubServices() && userLocation != null) {
            val subserviceIdsInUserLocation = findSubServicesForLocation(
                serviceAreaModel.polygons, userLocation
            )
            // addAll into a set, so an id found in more than one polygon is stored once.
            subservicesInUserLocation.addAll(subserviceIdsInUserLocation)
        }
    }

    /**
     * Builds the list of blocking network requests that must complete before the
     * [SplashDataResult] is emitted.
     *
     * The list always includes [blockingRequests] (heartbeat + flexity config).
     * Further requests depend on [currentFlowType]:
     * - [SubServiceFlowType.SubServiceAlreadySelected] / [SubServiceFlowType.SubServiceFirstItemSelected] /
     *   [SubServiceFlowType.None]: the seasonal theme and splash flags are loaded here; they are
     *   added to the list only for [SubServiceFlowType.SubServiceFirstItemSelected] or when
     *   [forceServiceAreaCall] is true.
     * - [SubServiceFlowType.SubserviceManualSelection]: the seasonal theme is always added.
     *
     * @param blockingRequests The pre-built base requests (heartbeat, flexity).
     * @param currentFlowType The subservice flow type that controls which extra requests are added.
     * @param forceServiceAreaCall Whether to force-refresh the extra requests.
     * @param scope The coroutine scope used to launch the seasonal theme async task.
     * @return The complete list of [Deferred] to await before returning the result.
     */
    private suspend fun performBlockingRequests(
        blockingRequests: List<Deferred<Any?>>,
        currentFlowType: SubServiceFlowType,
        forceServiceAreaCall: Boolean,
        scope: CoroutineScope
    ): List<Deferred<Any?>> {
        val combinedRequests = mutableListOf<Deferred<Any?>>()
        combinedRequests.addAll(blockingRequests)

        // The flow-dependent loads bypass their cache for the first-item flow even when the caller
        // did not force.
        val forceCall = currentFlowType == SubServiceFlowType.SubServiceFirstItemSelected || forceServiceAreaCall

        when (currentFlowType) {
            SubServiceFlowType.SubServiceAlreadySelected,
            SubServiceFlowType.SubServiceFirstItemSelected,
            SubServiceFlowType.None -> {
                // coroutineScope does not return until both children finish, so the seasonal theme
                // and splash flags are already loaded before the branch below decides whether to
                // add them. Adding them to combinedRequests only matters for the later awaitAll,
                // which then rethrows a failure from either one.
                val requestDeferred = coroutineScope {
                    listOf(
                        async(Dispatchers.IO) { loadSeasonalTheme(forceCall) },
                        async(Dispatchers.IO) { loadSplashFlags(forceCall) },
                    )
                }
                // Same condition as forceCall; when it is false the already-finished deferreds are
                // dropped, so only their side effects are kept.
                if (currentFlowType == SubServiceFlowType.SubServiceFirstItemSelected || forceServiceAreaCall) {
                    combinedRequests.addAll(requestDeferred)
                }
            }
            SubServiceFlowType.SubserviceManualSelection -> {
                // Launched in the caller's scope rather than a nested coroutineScope, so this
                // request runs alongside the non-blocking requests and is only waited for by
                // awaitAll in execute.
                combinedRequests.add(scope.async {
                    loadSeasonalTheme(forceCall)
                })
            }
        }
        return combinedRequests
    }

    /**
     * Runs the requests whose results are not part of the splash result.
     *
     * Three IO-dispatched coroutines are launched concurrently, and this function
     * returns once all of them have finished:
     * - POI types sync via [SplashUseCaseBundle.poiTypesForSplash]
     * - Seasonal configuration via [getSeasonalTheme]
     * - Leanplum variable sync via [getLeanplumVariables]
     */
    private suspend fun performNonBlockingRequests() {
        // coroutineScope suspends until all three launches finish, so despite the name execute
        // waits for these before awaiting the blocking list. A failure in any launch cancels its
        // siblings and is rethrown to execute.
        coroutineScope {
            launch(Dispatchers.IO) { loadAppDataContainer.poiTypesForSplash.execute(true) }
            launch(Dispatchers.IO) { getSeasonalTheme.loadSeasonalConfig(context) }
            launch(Dispatchers.IO) { getLeanplumVariables.syncLeanplumVariables() }
        }
    }

    /**
     * Loads network feature toggles.
     *
     * Delegates to [SplashUseCaseBundle.featureToggles] which checks cache/network
     * based on [forceCall].
     *
     * @param forceCall When true, forces a fresh fetch from the network.
     * @return The flag returned by the feature toggles request.
     */
    private suspend fun loadSplashFlags(forceCall: Boolean): Boolean {
        return loadAppDataContainer.featureToggles.checkFeatureToggles(forceCall)
    }

    /**
     * Sends the rider heartbeat request to the backend.
     *
     * Delegates to [SplashUseCaseBundle.heartBeat].
     *
     * Error handling:
     * - [AuthError]: logged as warning, returns null.
     * - [NoSuchElementException]: routed to [ExceptionHandlerWrapper] (telemetry), returns null.
     * - Any other [Exception]: routed to [ExceptionHandlerWrapper], returns null.
     *
     * @return The [SplashHeartBeatResult] if successful, null on any error.
     */
    private suspend fun sendHeartBeatRequest(): SplashHeartBeatResult? {
        // Every failure becomes null so a heartbeat error never fails awaitAll; the splash result
        // then carries a null heartbeat.
        return try {
            loadAppDataContainer.heartBeat.execute()
        } catch (error: AuthError) {
            logger.warning("Heartbeat AuthError: ", error)
            null
        } catch (error: NoSuchElementException) {
            ExceptionHandlerWrapper.getInstance().logException(error)
            null
        } catch (error: Exception) {
            ExceptionHandlerWrapper.getInstance().logException(error)
            null
        }
    }

    /**
     * Fetches the service area network response.
     *
     * Delegates to [SplashUseCaseBundle.polygons].
     *
     * @param forceServiceAreaCall When true, forces a fresh fetch (bypasses local cache).
     * @return The [ServiceAreaResponse] if available, null otherwise.
     */
    private suspend fun fetchServiceArea(
        forceServiceAreaCall: Boolean
    ): ServiceAreaResponse? {
        return loadAppDataContainer.polygons.execute(
            forceNetwork = forceServiceAreaCall
        )
    }

    /**
     * Loads the rider configuration.
     *
     * Delegates to [SplashUseCaseBundle.riderConfiguration]. The returned result
     * is unused here.
     *
     * @param forceCall When true, forces a fresh fetch from the network.
     */
    private suspend fun loadSeasonalTheme(forceCall: Boolean) {
        loadAppDataContainer.riderConfiguration.initialize(forceCall = forceCall)
    }

    /**
     * Executes the full splash data flow and returns the result.
     *
     * This is the main entry-point of the use case. It orchestrates all requests
     * in two phases — blocking and non-blocking:
     *
     * **Phase 1 — Preparation (sequential):**
     * 1. Sync account via [SplashUseCaseBundle.account].
     * 2. Fetch service area and resolve subservices at the user's location.
     * 3. Launch heartbeat and flexity fetch concurrently (async).
     * 4. Determine the [SubServiceFlowType] via [initSubServiceFlowTypeUseCase].
     *
     * **Phase 2 — Data loading:**
     * 5. [performBlockingRequests]: add flow-dependent requests (seasonal + flags).
     * 6. [performNonBlockingRequests]: run POI, seasonal config, Leanplum sync.
     * 7. Await all blocking deferreds.
     *
     * @param force When true, forces fresh account, service area and flow-dependent requests (default true).
     * @return The [SplashDataResult] with heartbeat data and subservice flow type.
     */
    suspend fun execute(force: Boolean = true): SplashDataResult {
        return coroutineScope {

            // Get location once at the start and convert to ViaLatLng; can be null
            val platformLocation = loadAppDataContainer.locationProvider.getCurrentLocation()
            val location = platformLocation?.let { LocationConversions.toViaLatLng(it) }

            var response: ServiceAreaResponse? = null
            val subservicesInUserLocation = mutableSetOf<String>()

            // The account is loaded first; the subservice checks below read it from the account manager
            loadAppDataContainer.account.execute(forceCall = force)

            // A fresh service area fetch is forced either when the cached polygons are no longer
            // valid or when the caller forces, e.g. force = false with an invalid cache still
            // forces the call.
            val shouldForceSplashesApi = !localPolygonsRepository.isCacheValid() || force
            response = fetchServiceArea(shouldForceSplashesApi)
            // With a null response no subservice ids are collected, so determineFlowType receives
            // an empty set.
            response?.let { addSubservicesInLocation(it, location, subservicesInUserLocation) }

            //Send splash requests in a parallel and await together
            val heartbeatDeferred: Deferred<SplashHeartBeatResult?> = async(Dispatchers.IO) {
                sendHeartBeatRequest()
            }
            val flexityDataDeferred = async(Dispatchers.IO) {
                loadAppDataContainer.flexityReaderConfig.fetch()
            }
            val baseRequests: List<Deferred<Any?>> = listOf( heartbeatDeferred, flexityDataDeferred )

            // The account is read again here rather than reused, since the value exposed by
            // accountManager may change between the two reads.
            val account = accountManager.data.value
            val activeSubServices = account?.getActiveSubServices()

            val currentFlowType = initSubServiceFlowTypeUseCase.determineFlowType(
                subservicesInUserLocation = subservicesInUserLocation,
                activeSubService = activeSubServices ?: emptyList(),
                userLocation = location
            )
            logger.debug("SubServiceFlowType is $currentFlowType")

            val blockingSplashRequests = performBlockingRequests(
                blockingRequests = baseRequests,
                currentFlowType = currentFlowType,
                forceServiceAreaCall = force,
                scope = this@coroutineScope,
            )
            performNonBlockingRequests()
            // awaitAll rethrows the first failure among these deferreds; heartbeat errors never
            // reach here because sendHeartBeatRequest turns them into null, but flexity and
            // riderConfiguration failures do.
            blockingSplashRequests.awaitAll()
            // getCompleted is only legal on a finished Deferred; it is safe here because
            // heartbeatDeferred is always in blockingSplashRequests via baseRequests, so awaitAll
            // has already completed it. Dropping it from baseRequests would make this throw
            // IllegalStateException.
            LoadSplashUseCase.SplashDataResult(heartbeatDeferred.getCompleted(), currentFlowType)
        }
    }

    /**
     * Callback-based entry-point.
     *
     * Launches [execute] with its default arguments on [Dispatchers.IO] within [scope] and
     * invokes [callback] with the result when done. The returned [Job] can be used to cancel
     * the operation.
     *
     * @param scope The coroutine scope to launch the work in.
     * @param callback Callback invoked with the [SplashDataResult] on completion.
     * @return A [Job] handle for cancellation.
     */
    fun executeAsync(
        scope: CoroutineScope,
        callback: (SplashDataResult) -> Unit
    ): Job {
        // execute() runs with force = true, so every callback-based call forces the account,
        // service area and flow-dependent requests.
        return scope.launch(Dispatchers.IO) {
            val result = execute()
            // The callback is invoked on the IO dispatcher, not the caller's thread; it is skipped
            // if execute throws or the job is cancelled.
            callback(result)
        }
    }
}
