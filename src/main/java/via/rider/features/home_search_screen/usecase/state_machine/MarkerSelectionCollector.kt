/*
 * Classifies each trip state machine transition as a pickup selection, a dropoff selection or
 * neither. It records the result in the Ref shared with LegacyMapMarkerSelectedUseCase and passes
 * on only the transitions that received a type.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import via.rider.model.AddressType
import via.rider.statemachine.events.map.ClickMapMarkerEvent
import via.rider.statemachine.payload.MarkerClickPayload
import via.rider.statemachine.states.idle.IdleState
import via.rider.statemachine.states.proposal.preschedule.PrescheduleState
import via.statemachine.Event
import via.statemachine.State

class MarkerSelectionCollector(
    private val downstream: FlowCollector<Pair<Event<*>?, State<Any>>>,
    private val useCase: LegacyMapMarkerSelectedUseCase,
    private val addressType: Ref.ObjectRef<AddressType?>,
) : FlowCollector<Pair<Event<*>?, State<Any>>> {

    /**
     * True when some pair holds exactly the event's class and exactly the target state's class. A
     * null event never matches.
     */
    private infix fun Pair<Event<*>?, State<Any>>.transitionMatches(
        transitions: HashSet<Pair<Class<out Event<*>>, Class<out IdleState<*>>>>,
    ) = transitions.any { it.first == first?.javaClass && it.second == second.javaClass }

    override suspend fun emit(value: Pair<Event<*>?, State<Any>>) {
        val (event, state) = value
        // Transitions without an event are dropped and leave the holder unchanged.
        if (event == null) return
        // Overwritten for every transition that has an event, so a non-matching one resets the
        // holder to null. Checks run in this order: the table matches, then ready-for-proposal
        // into PrescheduleState, then favorite marker taps.
        addressType.element =
            when {
                value transitionMatches useCase.pickupTransitions -> AddressType.PICKUP
                value transitionMatches useCase.dropoffTransitions -> AddressType.DROPOFF
                event.javaClass == useCase.readyForProposalEventClass &&
                    event.payload != null &&
                    state is PrescheduleState -> AddressType.DROPOFF

                // A marker tap counts only when its payload is a MarkerClickPayload with a
                // favorite. Its side comes from resolveAddressType, which can still return null.
                event.javaClass == ClickMapMarkerEvent::class.java -> {
                    val payload = (event as? ClickMapMarkerEvent)?.payload as? MarkerClickPayload
                    if (payload?.favorite != null) {
                        useCase.resolveAddressType(state)
                    } else null
                }

                else -> null
            }
        // The type is written before emitting, so the mapping step reads the type for this same
        // transition.
        if (addressType.element != null) downstream.emit(value)
    }
}
