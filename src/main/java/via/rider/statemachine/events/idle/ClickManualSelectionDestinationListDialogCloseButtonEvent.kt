/*
 * Types the destination list-close event by a ServicePolygon payload, the same type the origin
 * list-close event uses.
 */
package via.rider.statemachine.events.idle

import via.rider.features.service_area.model.ServicePolygon
import via.statemachine.Event

/**
 * Fired when the destination manual-selection list is closed; carries the polygon that was shown.
 */
class ClickManualSelectionDestinationListDialogCloseButtonEvent : Event<ServicePolygon>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ServicePolygon> = ServicePolygon::class.java
}
