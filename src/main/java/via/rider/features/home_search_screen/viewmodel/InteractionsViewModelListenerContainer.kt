package via.rider.features.home_search_screen.viewmodel

import via.rider.features.home_search_screen.usecase.data_sources.RideResetFlowDataSource
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenOriginIsInZoneChangesUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenPickupAndDropOffSetUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetAddressFieldUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetEventsUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenResetToInitialEventUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacyListenToMapLocationChangesUseCase
import via.rider.features.home_search_screen.usecase.state_machine.LegacyMapMarkerSelectedUseCase

/**
 * What the home search's interactions listen to: the trip state machine's selections and resets,
 * and the reset requests of the ride flow.
 *
 * @property mapMarkerSelectedUseCase Addresses chosen on the map (markers, POIs, whitelisted
 * stops).
 * @property requestRideListener Pickup and dropoff both set, so a ride is requested.
 * @property suggestionSelectionListener Pickup set from the map or the state.
 * @property resetEventListener Legacy pickup and dropoff resets.
 * @property drawerStateListener Whether the pickup is inside the service zone.
 * @property resetDrawerListener Returns of the state machine to its initial state.
 * @property listenResetAddressFieldUseCase Address resets of a single field.
 * @property resetRequestListener Reset requests of the ride flow.
 */
class InteractionsViewModelListenerContainer(
    val mapMarkerSelectedUseCase: LegacyMapMarkerSelectedUseCase,
    val requestRideListener: LegacyListenPickupAndDropOffSetUseCase,
    val suggestionSelectionListener: LegacyListenToMapLocationChangesUseCase,
    val resetEventListener: LegacyListenResetEventsUseCase,
    val drawerStateListener: LegacyListenOriginIsInZoneChangesUseCase,
    val resetDrawerListener: LegacyListenResetToInitialEventUseCase,
    val listenResetAddressFieldUseCase: LegacyListenResetAddressFieldUseCase,
    val resetRequestListener: RideResetFlowDataSource,
)
