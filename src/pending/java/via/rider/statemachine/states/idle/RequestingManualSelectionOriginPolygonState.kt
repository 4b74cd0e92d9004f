package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload

/**
 * Origin state shown while a polygon request runs: origin button hidden and disabled, progress
 * visible.
 */
open class RequestingManualSelectionOriginPolygonState : SetOriginState<IdleStatePayload>() {

    override val originButtonVisibility: AnimatedVisibility get() = AnimatedVisibility.ANIMATE_INVISIBLE

    override val setOriginButtonClickable: Boolean get() = false

    override val setOriginButtonEnabled: Boolean get() = false

    /**
     * Progress stays visible until the state machine leaves this state.
     */
    override val mapMarkerProgressAnimationVisibility: Int get() = View.VISIBLE
}
