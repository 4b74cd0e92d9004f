/*
 * Origin-setting state that animates the origin button out, disables it, and shows the map marker
 * progress animation; it is open so a set-on-map subclass reuses these overrides.
 */
package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload

open class RequestingManualSelectionOriginPolygonState : SetOriginState<IdleStatePayload>() {

    override fun getOriginButtonVisibility(): AnimatedVisibility = AnimatedVisibility.ANIMATE_INVISIBLE

    override fun getSetOriginButtonClickable(): Boolean = false

    override fun getSetOriginButtonEnabled(): Boolean = false

    override fun getMapMarkerProgressAnimationVisibility(): Int = View.VISIBLE
}
