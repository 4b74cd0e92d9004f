/*
 * Turns the trip state machine's state stream into a stream telling whether the current origin
 * lies inside the service zone, asking the route-permission check only when the origin itself
 * changes.
 */
package via.rider.features.home_search_screen.usecase.state_machine

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import via.rider.features.service_area.usecase.IsRoutePermittedUseCase
import via.rider.interfaces.IPayloadWithCore
import via.rider.statemachine.TripStateMachine

@StabilityInferred(parameters = 0)
class LegacyListenOriginIsInZoneChangesUseCase(
    private val stateMachine: TripStateMachine,
    private val isRoutePermittedUseCase: IsRoutePermittedUseCase
) {

    // A missing origin is treated as being inside the zone.
    @OptIn(ExperimentalCoroutinesApi::class)
    fun observeIsOriginInZone(): Flow<Boolean> {
        // States whose payload carries no core payload are skipped. The first distinctUntilChanged
        // stops a repeated origin from re-querying the zone check, and the second stops a repeated
        // answer from emitting again.
        return stateMachine.stateFlow
            .mapLatest { it.payload }
            .filterIsInstance<IPayloadWithCore>()
            .map { it.getCorePayload().originLatLng }
            .distinctUntilChanged()
            .map { if (it != null) isRoutePermittedUseCase.isOriginInZone(it) else true }
            .distinctUntilChanged()
    }
}
