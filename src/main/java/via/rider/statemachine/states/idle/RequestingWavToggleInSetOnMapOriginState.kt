/*
 * Set-on-map origin state whose only changes to SetOnMapOriginState are the locked origin button
 * and the visible marker progress during the toggle request.
 */
package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.states.idle.suggestions.SetOnMapOriginState

/**
 * Set-on-map origin state shown while the wheelchair-accessible vehicle setting is updated.
 */
class RequestingWavToggleInSetOnMapOriginState : SetOnMapOriginState() {

    /**
     * The origin button is neither clickable nor enabled while the request runs, and the marker
     * progress shows.
     */
    override fun getSetOriginButtonClickable(): Boolean = false
    override fun getSetOriginButtonEnabled(): Boolean = false
    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE
}
