/*
 * Destination state that inherits everything from SetDestinationState and changes only the button
 * and progress getters for the duration of the toggle request.
 */
package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.payload.IdleStatePayload

/**
 * Destination state shown while the wheelchair-accessible vehicle setting is updated.
 */
class RequestingWavToggleInDestinationState : SetDestinationState<IdleStatePayload>() {

    /**
     * The destination button is neither clickable nor enabled while the request runs, and the marker
     * progress shows.
     */
    override fun getSetDestinationButtonClickable(): Boolean = false
    override fun getSetDestinationButtonEnabled(): Boolean = false
    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE
}
