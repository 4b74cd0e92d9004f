/*
 * Keeps all the behavior of SetOnMapDestinationState and overrides only the button and progress
 * getters, so the rider cannot confirm an origin or a destination while this state is active.
 */
package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.payload.IdleStatePayload
import via.rider.statemachine.states.idle.suggestions.SetOnMapDestinationState
import via.rider.statemachine.states.interfaces.RefreshEmailVerificationStateInterface

/**
 * Set-on-map destination state shown while the e-mail verification status is refreshed.
 */
class RefreshEmailVerificationSetOnMapDestinationState : SetOnMapDestinationState<IdleStatePayload>(),
                                                         RefreshEmailVerificationStateInterface {

    /**
     * The origin and destination buttons are neither clickable nor enabled while the refresh runs.
     */
    override fun getSetOriginButtonClickable(): Boolean = false
    override fun getSetOriginButtonEnabled(): Boolean = false
    override fun getSetDestinationButtonClickable(): Boolean = false
    override fun getSetDestinationButtonEnabled(): Boolean = false
    /**
     * The marker progress animation stays visible for as long as this state is active.
     */
    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE
}
