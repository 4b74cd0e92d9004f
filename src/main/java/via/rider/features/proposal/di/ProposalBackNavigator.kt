/*
 * Sends back navigation from the proposal screens to the trip state machine as a back-button
 * event.
 */
package via.rider.features.proposal.di

import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.activity.ClickActivityBackButtonEvent

/**
 * Takes the rider one step back from the proposal screens: the trip's state machine leaves the
 * proposal state as it does on the system back button.
 */
class ProposalBackNavigator(private val tripStateMachine: TripStateMachine) {

    fun navigateBack() {
        // Dispatches the event's class, not an instance of it.
        tripStateMachine.dispatch(ClickActivityBackButtonEvent::class.java)
    }

    /** A back press on the proposals drawer; same as [navigateBack]. */
    fun onBackPressed() {
        navigateBack()
    }
}
