/*
 * Origin state that inherits everything from SetOriginState with IdleStatePayload and changes only
 * the origin button and progress getters during the toggle request.
 */
package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.payload.IdleStatePayload

/**
 * Origin state shown while the wheelchair-accessible vehicle setting is updated.
 */
class RequestingWavToggleInOriginState : SetOriginState<IdleStatePayload>() {

    /**
     * The origin button is neither clickable nor enabled while the request runs, and the marker
     * progress shows.
     */
    override fun getSetOriginButtonClickable(): Boolean = false
    override fun getSetOriginButtonEnabled(): Boolean = false
    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE
}
