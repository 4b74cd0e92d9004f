/*
 * Records analytics for a chosen search suggestion and reports the choice to the trip state
 * machine. selectSuggestion takes the RequestedPickupDropoffEvent from the analytics context and
 * fills it with the suggestion's source label, favorite type and the current origin and
 * destination input texts. For pickup or dropoff it then clears the cached location type, pushes
 * the event back and dispatches a click event carrying the suggestion, always pushing before
 * dispatching.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import via.rider.LocationTypeCache
import via.rider.model.AddressType
import via.rider.model.LocationSelectionState
import via.rider.model.RequestedPickupDropoffEvent
import via.rider.model.SerializableSuggestion
import via.rider.model.SuggestionTypeMapper
import via.rider.repository.repository.RepositoriesContainer
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.ClickDestinationSuggestionEvent
import via.rider.statemachine.events.idle.ClickOriginSuggestionEvent
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.statemachine.Event

class SuggestionSelectionUseCase {
    private val stateMachine = TripStateMachine.getInstance()
    /**
     * Looked up from RepositoriesContainer on every read rather than stored.
     */
    private val addressFinderAnalyticsData: LocationTypeCache
        get() = RepositoriesContainer.getInstance().addressFinderAnalyticsData
    
    fun selectSuggestion(suggestion: SerializableSuggestion, addressType: AddressType, position: Int) {
        val suggestionType = SuggestionTypeMapper.mapTypeToCode(suggestion.getSuggestionType())
        val requestedPickupDropoffEvent: RequestedPickupDropoffEvent = RequestedPickupDropoffEvent.getFromAnalyticsContext()

        val state = stateMachine.getState()
        // Each input text is null when there is no current state or its payload is not an
        // EditIdleAddressStatePayload.
        val originAddressInputText: String? = (state?.getPayload() as? EditIdleAddressStatePayload)
            ?.getOriginAddressInputText()
        val state1 = stateMachine.getState()
        val destinationAddressInputText: String? = (state1?.getPayload() as? EditIdleAddressStatePayload)
            ?.getDestinationAddressInputText()

        // Runs for every address type; the selection state is PICKUP only for pickup and DROPOFF
        // for anything else.
        requestedPickupDropoffEvent.setSelectionFromMenu(
            SuggestionTypeMapper.getSourceLabel(suggestionType),
            suggestionType == 0,
            suggestion.getSerializableFavorite().type,
            if (addressType === AddressType.PICKUP) LocationSelectionState.PICKUP else LocationSelectionState.DROPOFF,
            originAddressInputText,
            destinationAddressInputText
        )

        // Only PICKUP and DROPOFF go further; any other type leaves the filled event unpushed and
        // dispatches nothing.
        when (addressType) {
            AddressType.PICKUP -> {
                val addressFinderAnalyticsData = addressFinderAnalyticsData
                // The cached location type for this slot is cleared before the event is pushed and
                // the click dispatched.
                addressFinderAnalyticsData.clearLocationType(AddressType.PICKUP)
                requestedPickupDropoffEvent.pushToAnalyticsContext()
                stateMachine.dispatch(
                    Event.Builder(ClickOriginSuggestionEvent::class.java)
                        .setPayload(suggestion)
                )
            }
            
            AddressType.DROPOFF -> {
                val addressFinderAnalyticsData = addressFinderAnalyticsData
                addressFinderAnalyticsData.clearLocationType(AddressType.DROPOFF)
                // Only dropoff selections record the suggestion itself and its list position on
                // the event.
                requestedPickupDropoffEvent.selectDropoffSuggestion(suggestion, position, false)
                requestedPickupDropoffEvent.pushToAnalyticsContext()

                stateMachine.dispatch(
                    Event.Builder(ClickDestinationSuggestionEvent::class.java)
                        .setPayload(suggestion)
                )
            }

            else -> {}
        }
    }
}
