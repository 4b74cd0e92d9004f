package via.rider.statemachine.states.idle

import android.view.View
import via.rider.statemachine.AnimatedVisibility
import via.rider.statemachine.payload.IdleStatePayload

/**
 * Destination state shown while a polygon request runs: progress shows, destination button hidden
 * and disabled.
 */
open class RequestingManualSelectionDestinationPolygonState : SetDestinationState<IdleStatePayload>() {
    override val mapMarkerProgressAnimationVisibility: Int
        get() = View.VISIBLE

    /**
     * The button animates out rather than vanishing, while the progress animation stays visible.
     */
    override val destinationButtonVisibility: AnimatedVisibility get() = AnimatedVisibility.ANIMATE_INVISIBLE

    override val setDestinationButtonClickable: Boolean get() = false

    override val setDestinationButtonEnabled: Boolean get() = false
}
