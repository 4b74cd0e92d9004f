/*
 * Set-on-map origin state with its origin button locked and the marker progress shown; only these
 * getters differ from SetOnMapOriginState.
 */
package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState
import via.rider.statemachine.states.interfaces.RefreshEmailVerificationStateInterface

/**
 * Set-on-map origin state shown while the e-mail verification status is refreshed.
 */
class RefreshEmailVerificationSetOnMapOriginState : SetOnMapOriginState(), RefreshEmailVerificationStateInterface {

    /**
     * The origin button is neither clickable nor enabled while the refresh runs.
     */
    override fun getSetOriginButtonClickable(): Boolean = false
    override fun getSetOriginButtonEnabled(): Boolean = false
    /**
     * The animation stays visible for as long as this state is active.
     */
    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE
}
