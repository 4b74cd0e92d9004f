/*
 * Sets one progress indicator's visibility from three inputs: the payment-confirmation flag, a
 * visibility derived from the state machine's current state, and the subservice loader visibility.
 * run launches one coroutine that combines the latest value of each input. It passes the resulting
 * View visibility constant to the callback each time any input changes. combine emits nothing
 * until every source has produced at least one value, so the callback is not called before then.
 */
package via.rider.features.proposal.delegates

import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.interfaces.RefreshEmailVerificationStateInterface
import via.rider.statemachine.states.proposal.ProcessingProposalDeeplinkState
import via.rider.statemachine.states.proposal.preschedule.RequestingTimeslotsMethodsState
import via.rider.util.coroutines.CollectDelegate
import via.statemachine.State

@StabilityInferred(parameters = 0)
class MainFlowLegacyLoaderDelegate(
    private val confirmPaymentInProgressFlow: StateFlow<Boolean>,
    private val stateMachineFlow: Flow<State<*>>,
    private val subserviceLoaderVisibilityFlow: Flow<Int>,
    private val setProgressVisibilityCallback: (Int) -> Unit
) : CollectDelegate {

    /**
     * The branches are tried in order, so an IdleState always supplies its own value before the
     * interface check is reached. A state that is neither deeplink processing, timeslot requesting
     * nor idle hides the progress unless it implements the email-verification refresh interface.
     */
    private val markerProgressVisibilityFlow = stateMachineFlow.map {
        when (it) {
            is ProcessingProposalDeeplinkState, is RequestingTimeslotsMethodsState -> {
                VISIBLE
            }
            is IdleState -> {
                it.mapMarkerProgressAnimationVisibility
            }
            !is RefreshEmailVerificationStateInterface -> {
                GONE
            }
            else -> {
                VISIBLE
            }
        }
    }

    override suspend fun run(scope: CoroutineScope) {
        scope.launch {
            // The transform is run only for its side effect, and the bare collect() keeps the
            // combined flow running until the flow completes or scope is cancelled.
            combine(
                confirmPaymentInProgressFlow,
                markerProgressVisibilityFlow,
                subserviceLoaderVisibilityFlow
            ) { isConfirmPaymentInProgress, markerProgressVisibility, subserviceProgressVisibility ->
                // Payment confirmation or a visible subservice loader forces the progress to show
                setProgressVisibilityCallback(
                    when {
                        isConfirmPaymentInProgress || subserviceProgressVisibility == VISIBLE -> {
                            VISIBLE
                        }

                        else -> {
                            // Otherwise the state decides: with no payment in progress, a GONE
                            // subservice loader and an idle state reporting GONE, the progress is
                            // hidden.
                            markerProgressVisibility
                        }
                    }
                )
            }.collect()
        }
    }

    override val lifecycleState: Lifecycle.State
        get() = Lifecycle.State.STARTED
}
