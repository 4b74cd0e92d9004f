/*
 * Destination-setting state that animates the destination button out, disables it, and shows the
 * map marker progress animation; it is open so a set-on-map subclass reuses these overrides.
 */
package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload

open class RequestingManualSelectionDestinationPolygonState : SetDestinationState<IdleStatePayload>() {
    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE

    override fun getDestinationButtonVisibility(): AnimatedVisibility = AnimatedVisibility.ANIMATE_INVISIBLE

    override fun getSetDestinationButtonClickable(): Boolean = false

    override fun getSetDestinationButtonEnabled(): Boolean = false
}
