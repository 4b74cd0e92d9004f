package via.rider.statemachine.payload

/**
 * Where the camera position lies relative to the service zone. The camera zone change event
 * carries one of these; the previous status is compared with != to detect a change.
 */
sealed class InZoneStatus

/**
 * The camera position is inside the service zone.
 */
object InZone : InZoneStatus()

/**
 * The camera position is outside every service polygon.
 */
object OutOfZone : InZoneStatus()

/**
 * The camera position is inside a service polygon but outside the permitted zone. The message the
 * zone configuration gives for a blocked destination, if any, is the text of the out-of-zone
 * button.
 */
data class OutOfPermitted(val destinationBlockedErrorMessage: String?) : InZoneStatus() {

    /**
     * Null when the configuration gives no message; the button then falls back to its default
     * out-of-zone text.
     */
    val buttonText: String?
        get() = destinationBlockedErrorMessage
}
