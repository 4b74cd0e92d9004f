package via.rider.features.splash

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.viewModels
import com.leanplum.actions.LeanplumActions
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import via.rider.features.common.viewmodel.RequestState
import via.rider.features.splash.usecase.SplashIntentHandler
import via.rider.frontend.entity.ride.RideStatus
import via.rider.frontend.entity.ride.RideSupplier
import via.rider.frontend.error.AuthError
import via.rider.activities.AuthErrorHelper
import via.rider.model.RiderStatus

/**
 * Splash activity that collects the splash loading state and routes the user
 * to the map or to the login flow
 *
 * @property viewModel Provides splash screen logic and state
 * @property handleCustomIntentExtrasForAutomation Handles custom intent extras
 * for automated testing scenarios
 * @property collectionJob Coroutine job managing state collection
 */
@SuppressLint(value = ["CustomSplashScreen"])
public class SplashActivityKt : SplashActivityBase() {
    private val viewModel: SplashViewModel by viewModels()

    @Inject
    public lateinit var handleCustomIntentExtrasForAutomation: SplashIntentHandler

    private lateinit var collectionJob: Job

    /**
     * Collector that processes emitted states from the splash flow
     */
    private inner class ActivityStateCollector : FlowCollector<RequestState<SplashState>> {
        override suspend fun emit(value: RequestState<SplashState>) = emitState(value = value)

        /**
         * Dispatches the current request state to the matching handler
         *
         * @param value Current request state emitted by the flow
         */
        private fun emitState(value: RequestState<SplashState>) {
            // Error and any other request states are ignored here, so the splash stays as it is.
            when (value) {
                is RequestState.LoadingState -> showLoadingState()
                is RequestState.LoadedState -> {
                    when (val state = value.data) {
                        is SplashState.ExitToScreen -> handleOutcome(data = state)
                        is SplashState.ConfigReady -> onConfigReady(isConfigReady = state.isConfigReady)
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Handles the outcome emitted by the splash flow
     *
     * @param data Outcome object describing exit point and optional exception
     */
    private fun handleOutcome(data: SplashState.ExitToScreen) =
        when (val result: SplashResult = data.exitPoint) {
            is SplashResult.Success -> handleHeartBeat(data = result)
            is SplashResult.Failure -> handleFailure(exception = result.exception)
        }

    /**
     * Handles the loading state emitted by the splash flow
     */
    private fun showLoadingState() = stopSplashFragment()

    /**
     * Forwards the configuration readiness to the splash fragment
     *
     * @param isConfigReady Whether or not the configuration step has been executed
     */
    private fun onConfigReady(isConfigReady: Boolean) =
        updateSplashFragmentLoading(isConfigReady)

    /**
     * Handles failures emitted by the splash flow and routes the user to login
     *
     * @param exception Exception that caused the load to fail
     */
    private fun handleFailure(exception: Exception?) {
        // Login is started first; the logout for an auth error then runs on top of that
        // navigation.
        startLoginSignUpActivity()
        if (exception is AuthError) AuthErrorHelper.logoutOnAuthError(this, exception)
    }

    /**
     * Handles backend heartbeat success and transitions to the appropriate home screen
     *
     * @param data Success result containing heartbeat body and associated metadata
     */
    private fun handleHeartBeat(data: SplashResult.Success) {
        // The response is stored on the activity even when null, so a missing heartbeat clears any
        // earlier value before the map opens without ride data.
        data.heartbeatResult?.heartBeatResponse
            .also { this.heartBeatResponse = it }
            ?.let { response ->
                val rideSupplier: RideSupplier? = response.rideSupplier
                val pendingRideStatus: RideStatus? = response.pendingRideStatus
                // Boarded and accepted rides both map to an accepted ride; a null or any other
                // status opens the map with no active ride.
                val activeRideState: RiderStatus? = when (pendingRideStatus) {
                    RideStatus.BOARDED, RideStatus.ACCEPTED -> RiderStatus.ACCEPTED_RIDE
                    RideStatus.SEARCHING_FOR_DRIVER -> RiderStatus.SEARCHING_FOR_DRIVER
                    else -> RiderStatus.NONE
                }
                openMapActivity(
                    activeRideState,
                    rideSupplier,
                    true,
                    false,
                    data.subServiceFlowType,
                )
            } ?: openMapActivity(
            null,
            null,
            true,
            false,
            data.subServiceFlowType,
        )
    }

    /**
     * Loading starts only once the base splash step calls back, not in onCreate.
     */
    override fun continueAfterSplash() {
        viewModel.load()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before collection starts, so any extras it applies are in place before the first
        // state is handled.
        handleCustomIntentExtrasForAutomation.handleIntent(intent = intent)
        // Queued actions stay held while the splash is shown and are released in onDestroy.
        LeanplumActions.setQueuePaused(true)
        // The scope is created here rather than tied to the activity lifecycle, so the collection
        // only stops when onDestroy cancels this job. Collection runs on the main thread because
        // every handler touches views or starts activities.
        collectionJob = CoroutineScope(context = Dispatchers.Main).launch {
            viewModel.state.collect(ActivityStateCollector())
        }
    }

    override fun onDestroy() {
        // Cancel before super.onDestroy so no further state reaches a destroyed activity.
        collectionJob.cancel()
        // Undoes the pause set in onCreate; leaving it paused would hold back queued actions after
        // the splash is gone.
        LeanplumActions.setQueuePaused(false)
        super.onDestroy()
    }
}
