package via.rider.statemachine.states.idle

import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.SetOnMapInterface

/**
 * Set-on-map variant of the origin polygon request that also hides the addresses view.
 */
class SetOnMapRequestingManualSelectionOriginPolygonState : RequestingManualSelectionOriginPolygonState(), SetOnMapInterface<IdleStatePayload> {
    /**
     * Overrides the addresses view visibility to animate it out while picking on the map.
     */
    override val addressesViewVisibility: AnimatedVisibility
        get() = AnimatedVisibility.ANIMATE_INVISIBLE
}
