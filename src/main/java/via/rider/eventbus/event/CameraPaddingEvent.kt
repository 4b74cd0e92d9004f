/*
 * Event holding a bottom padding and a private fixed-padding flag, and cameraUpdatePayload stays
 * null unless set inside this class.
 */
package via.rider.eventbus.event

import via.rider.statemachine.viewaction.MapCameraUpdatePayload

class CameraPaddingEvent(private val useFixedPadding: Boolean, val bottomPadding: Int) {

    var cameraUpdatePayload: MapCameraUpdatePayload? = null
        private set

    companion object
}
