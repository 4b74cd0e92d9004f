package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.interfaces.RefreshEmailVerificationStateInterface

/**
 * Destination state that turns off the origin and destination buttons and shows the marker progress
 * animation.
 */
class RefreshEmailVerificationSetDestinationState<Payload : IdleStatePayload> : SetDestinationState<Payload>(),
                                                                                RefreshEmailVerificationStateInterface {

    /**
     * The origin and destination buttons are neither clickable nor enabled while this state is active.
     */
    override fun getSetOriginButtonClickable(): Boolean = false
    override fun getSetOriginButtonEnabled(): Boolean = false
    override fun getSetDestinationButtonClickable(): Boolean = false
    override fun getSetDestinationButtonEnabled(): Boolean = false
    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE

}
