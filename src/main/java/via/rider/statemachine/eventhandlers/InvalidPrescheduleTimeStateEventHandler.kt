/*
 * Handles a single event type, registered through the AutoEventHandler annotation. It answers by
 * building PrescheduleTimeslotsState whatever the current state or the event holds. The true flag
 * passed to buildState is read by the base handler.
 */
package via.rider.statemachine.eventhandlers

import via.rider.statemachine.events.proposal.preschedule.error.OnInvalidPrescheduleTimeEvent
import via.rider.statemachine.states.proposal.preschedule.PrescheduleTimeslotsState
import via.statemachine.State
import via.statemachine.StateMachine
import via.statemachine.annotations.AutoEventHandler

@AutoEventHandler(
    events = [
        OnInvalidPrescheduleTimeEvent::class
    ]
)
class InvalidPrescheduleTimeStateEventHandler(stateMachine: StateMachine) : BaseIdleEventHandler(stateMachine), InvalidPrescheduleTimeEventHandler {

    override fun handleInvalidPrescheduleTime(state: State<*>, event: OnInvalidPrescheduleTimeEvent): State<*> {
        // An invalid preschedule time always returns to the timeslot picker.
        return buildState(PrescheduleTimeslotsState::class.java, true)
    }
}
