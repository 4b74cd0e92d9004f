/*
 * Turns trip state machine transitions into a stream of pickup location changes for the home
 * search screen. A transition passes only when an origin address response or a pickup/drop-off
 * bottom-state init event leads to SetDestinationState. Each passing transition becomes a PICKUP
 * MapLocationChange, and the origin stored in the idle payload wins over the event's own address.
 * Consecutive equal results are dropped.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.home_search_screen.model.SearchResultItemUiModel
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.model.AddressEntity
import via.rider.model.AddressType
import via.rider.model.SerializableAddress
import via.rider.model.SerializableSuggestion
import via.rider.statemachine.TripStateMachine
import via.rider.statemachine.events.idle.OriginAddressResponseEvent
import via.rider.statemachine.events.idle.PickupDropoffBottomStateInitEvent
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.SetDestinationState

class LegacyListenToMapLocationChangesUseCase
    (
    private val stateMachine: TripStateMachine,
    private val riderAnalyticsPuDoMetadataRepository: RiderAnalytics
) {

    // Matching compares exact classes, so subclasses of these events or states do not pass the
    // filter.
    private val transitions = hashSetOf(
        Pair(OriginAddressResponseEvent::class.java, SetDestinationState::class.java),
        Pair(PickupDropoffBottomStateInitEvent::class.java, SetDestinationState::class.java)
    )

    operator fun invoke(): Flow<MapLocationChange> {
        // A null event never equals a class, so transitions without an event are filtered out.
        return stateMachine.transitionFlow
            .filter { (event, state) ->
                transitions.any { (eventClass, stateClass) ->
                    eventClass == event?.javaClass && stateClass == state.javaClass
                }
            }
            .mapLatest { (event, state) ->
                val selectedAddress = when(event) {
                    is OriginAddressResponseEvent -> event.payload.address
                    is PickupDropoffBottomStateInitEvent -> event.payload?.serializableSuggestion?.serializableFavorite?.let { AddressEntity(it) }
                    else -> null
                }
                // Origin address responses use fixed values; other events take them from the stored pickup/drop-off metadata
                val actionSource = if (event is OriginAddressResponseEvent) 5 else riderAnalyticsPuDoMetadataRepository.getMetadata().selectionType
                val actionType = if (event is OriginAddressResponseEvent) 2 else riderAnalyticsPuDoMetadataRepository.getMetadata().selectionOption
                // If the target state's payload is not an IdleStatePayload, history is null, so
                // the event's address is used with no coordinates.
                val history = (state.payload as? IdleStatePayload)
                // For example, a stored origin replaces a favorite carried by the init event.
                val updatedAddress = history?.originAddress ?: selectedAddress

                // distinctUntilChanged compares these with equals, so repeated transitions
                // producing the same result emit once.
                MapLocationChange(
                    addressType = AddressType.PICKUP,
                    uiModel = updatedAddress.toUiModel(actionSource, history?.originLatLng),
                    selectionOption = actionType
                )
            }
            .distinctUntilChanged()
    }

    private fun AddressEntity?.toUiModel(selectionType: Int, originLatLng: ViaLatLng?): SearchResultItemUiModel {
        val address: SerializableAddress
        if (originLatLng != null && this != null) {
            // Coordinates come from the payload while the text comes from the entity, and
            // shortAddress fills both displayName and address.
            address = SerializableAddress(
                latitude = originLatLng.lat,
                longitude = originLatLng.lng,
                displayName = this.shortAddress,
                name = this.shortName,
                description = this.fullAddress,
                address = this.shortAddress
            )
        } else if (this != null) {
            // With no payload coordinates, the entity is paired with a 0.0, 0.0 position.
            address = SerializableAddress(this, ViaLatLng(0.0, 0.0))
        } else {
            // A null entity still yields a suggestion, built from a default address.
            address = SerializableAddress()
        }
        val suggestion = SerializableSuggestion(address)
        return SearchResultItemUiModel(suggestion, selectionType = selectionType)
    }

}
