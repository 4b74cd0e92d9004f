/*
 * Event carrying an InZoneStatus, and getPayloadClassType returns InZoneStatus::class.java so
 * handlers receive the payload as that type.
 */
package via.rider.statemachine.events.idle

import via.rider.statemachine.payload.InZoneStatus
import via.statemachine.Event

/**
 * Reports the zone status of the camera position once it differs from the previous one.
 */
class CameraInZoneChangedEvent : Event<InZoneStatus>() {

    override fun getPayloadClassType(): Class<InZoneStatus> = InZoneStatus::class.java
}
