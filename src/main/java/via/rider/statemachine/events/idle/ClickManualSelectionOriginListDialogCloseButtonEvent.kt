/*
 * Types the origin list-close event by a ServicePolygon payload, the same type the destination
 * list-close event uses.
 */
package via.rider.statemachine.events.idle

import via.rider.features.service_area.model.ServicePolygon
import via.statemachine.Event

/**
 * Fired when the origin manual-selection list is closed; carries the polygon that was shown.
 */
class ClickManualSelectionOriginListDialogCloseButtonEvent : Event<ServicePolygon>() {

    /**
     * Mirrors the generic argument; change both together.
     */
    override fun getPayloadClassType(): Class<ServicePolygon> = ServicePolygon::class.java
}
