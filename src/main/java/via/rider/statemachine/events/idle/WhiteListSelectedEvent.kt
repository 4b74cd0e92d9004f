package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.frontend.entity.ride.RideLocation2
import via.statemachine.Event

/**
 * Base for whitelist selections; subclasses only choose which states accept them.
 */
@StabilityInferred(parameters = 1)
abstract class WhiteListSelectedEvent : Event<RideLocation2>() {

    /**
     * Every selection carries a RideLocation2.
     */
    override fun getPayloadClassType(): Class<RideLocation2> = RideLocation2::class.java
}
