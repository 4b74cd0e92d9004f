/*
 * Drives trip-wide behaviour from state machine transitions. An auth error becomes a UI action.
 * Entering the proposal-deeplink processing state starts an asynchronous resolve of the deeplink
 * from the idle payload. A successful resolve dispatches a ready event and logs an analytics ride
 * request. A failed resolve, or a missing deeplink, shows an alert whose message depends on
 * whether a proposal or ride is already under way. Subscriptions are kept in one disposable
 * container that is disposed when the view model is cleared.
 */
package via.rider.viewmodel

import android.app.Application
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ridewithvia.RMVOnDemand.R
import via.rider.ViaRiderApplication
import via.rider.analytics.logs.trip.RequestRide
import via.rider.dialog.dialogs.ConfirmDialogFragment
import via.rider.features.liveactivity.manager.RideStateReader
import via.rider.frontend.entity.ride.RideStatus
import via.rider.model.ProposalDeeplinkWrapper
import via.rider.statemachine.events.idle.ProposalDeeplinkResetOriginErrorOkBtnEvent
import via.rider.statemachine.events.proposal.ProposalDeeplinkIsReadyEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.AuthErrorState
import via.rider.statemachine.states.BaseRiderTripState
import via.rider.statemachine.states.idle.ProposalDeeplinkErrorState
import via.rider.statemachine.states.proposal.ProcessingProposalDeeplinkState
import via.rider.statemachine.states.proposal.ProposalState
import via.rider.util.ProposalDeeplinkResolver
import via.smvvm.StateEventMapper
import via.smvvm.UiAction
import via.statemachine.Event
import via.statemachine.State
import via.statemachine.interfaces.SpecificStateChangeListener

internal class TripGlobalViewModel(application: Application, private val currentRideStateRepository: RideStateReader) :
	ViaRiderStateMachineViewModel<BaseRiderTripState<*>>(application), StateEventMapper {

	/**
	 * Holds every deeplink resolve subscription so that onCleared can cancel any still in flight.
	 */
	private val compositeDisposable = CompositeDisposable()

	override fun onStateChanged(
		newState: State<*>,
		previousState: State<*>?,
		stateChangeType: SpecificStateChangeListener.StateChangeType?
	) {
		// The base handling runs first, so the parent's view of the current state is updated
		// before isCurrentStateEntered is checked below.
		super.onStateChanged(newState, previousState, stateChangeType)
		if (newState is AuthErrorState) {
			// The state's payload is passed as the exception carried by the no-credentials UI
			// action.
			postUiAction(UiAction("no_auth_credentials_action", newState.payload as Exception?))
		} else if (isCurrentStateEntered(ProcessingProposalDeeplinkState::class.java)) {
            // A deeplink is read only from an IdleStatePayload. Any other payload yields null,
            // which leads to the alert path in processDeeplink.
            processDeeplink(
                newState,
                when (val proposalDeeplink = newState.statePayload) {
                    is IdleStatePayload -> proposalDeeplink.getProposalDeeplink()
                    else -> null
                }
            )
        }
	}

    /**
     * Resolves the deeplink on the IO scheduler and handles the result on the main thread. A null
     * deeplink skips resolving and shows the alert at once.
     */
    private fun processDeeplink(newState: State<*>, proposalDeeplink: ProposalDeeplinkWrapper?) {
        proposalDeeplink?.let {
            // Added to the container so that clearing the view model disposes this subscription.
            compositeDisposable.add(
                ProposalDeeplinkResolver(
                    getApplication<Application>(),
                    proposalDeeplink,
                    (newState.statePayload as IdleStatePayload).getCurrentMapLocation()
                ).resolve()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer {
                            // The resolved value is sent as the payload of the ready event, and
                            // the state machine moves on from there.
                            dispatchEvent(
                                this,
                                ProposalDeeplinkIsReadyEvent::class.java,
                                it
                            )
                            // Logs the ride request with the deeplink's passenger count, pickup
                            // and dropoff.
                            RequestRide(
                                true,
                                proposalDeeplink.passengers,
                                proposalDeeplink.pickupLoc,
                                viaDestinationLatLng = proposalDeeplink.dropoffLoc
                            ).track()
                        },
                        { showDeeplinkAlertFromError(this) }
                    )
            )
        } ?: run { showDeeplinkAlert() }
    }

    /**
     * When the user dismisses the deeplink error alert, the reset-origin event is used. Every
     * other state has no negative event.
     */
    override fun getNegativeEventClass(fromState: State<*>): Class<out Event<*>>? =
        when (fromState.javaClass) {
            ProposalDeeplinkErrorState::class.java -> ProposalDeeplinkResetOriginErrorOkBtnEvent::class.java
            else -> null
        }

    /**
     * No state sets a positive-button event here.
     */
    override fun getPositiveEventClass(fromState: State<*>?): Class<out Event<Any>>? =
        null

    /**
     * Only the deeplink error state is shown as an alert dialog.
     */
    override fun getAlertDialogStates(): List<Class<*>> = listOf(ProposalDeeplinkErrorState::class.java)

	companion object {
	    // These static helpers let the subscription lambdas reach the view model's dispatch and
	    // alert methods.
	    @JvmStatic
        fun dispatchEvent(model: TripGlobalViewModel, eventClass: Class<*>, payload: Any?) =
            model.dispatchEventWithPayload(eventClass, payload)

	    @JvmStatic
        fun showDeeplinkAlertFromError(model: TripGlobalViewModel) =
            model.showDeeplinkAlert()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing after the parent's cleanup stops any pending resolve from posting events to a
        // cleared view model.
        compositeDisposable.dispose()
    }

    /**
     * The message checks are made in order. A proposal state wins first, then an ACCEPTED ride
     * status gives the pickup message, then BOARDED gives the in-ride message. Anything else is
     * treated as a wrong link.
     */
    private fun showDeeplinkAlert() {
        val resources = ViaRiderApplication.getInstance().localizedResources
        postUiAction(
            UiAction(
                "SHOW_ALERT_DIALOG_ACTION",
                ConfirmDialogFragment.builder().setMessage(
                    when {
                        currentState is ProposalState -> resources.getString(R.string.deeplinking_already_in_proposal_msg)
                        currentRideStateRepository.rideState.detailsRideStatus == RideStatus.ACCEPTED -> resources.getString(R.string.deeplinking_already_in_pickup_msg)
                        currentRideStateRepository.rideState.detailsRideStatus == RideStatus.BOARDED -> resources.getString(R.string.deeplinking_already_in_ride_msg)
                        else -> resources.getString(R.string.deeplinking_wrong_link_msg)
                    }
                ).setPositiveText(resources.getString(R.string.ok)).build()
            )
        )
    }
}
