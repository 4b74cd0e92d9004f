/*
 * Base class for whitelist-item selection events: it fixes the payload to
 * ManualSelectionWhitelistItem, and each concrete subclass only declares which states accept the
 * selection.
 */
package via.rider.statemachine.events.idle

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.frontend.entity.ride.ManualSelectionWhitelistItem
import via.statemachine.Event

@StabilityInferred(parameters = 1)
abstract class WhiteListSelectedEvent : Event<ManualSelectionWhitelistItem>() {

    /**
     * Every selection carries a ManualSelectionWhitelistItem.
     */
    override fun getPayloadClassType(): Class<ManualSelectionWhitelistItem> = ManualSelectionWhitelistItem::class.java
}
