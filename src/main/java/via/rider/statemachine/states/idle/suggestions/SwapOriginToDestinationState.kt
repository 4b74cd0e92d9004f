/*
 * Edit-origin state used while swapping addresses: both address texts stay visible and both input
 * fields are hidden with View.INVISIBLE, so they still occupy layout space.
 */
package via.rider.statemachine.states.idle.suggestions

import android.view.View
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.rider.statemachine.states.interfaces.SwapAddressStateInterface

open class SwapOriginToDestinationState : EditOriginAddressState<EditIdleAddressStatePayload>(), SwapAddressStateInterface {

    override fun getOriginAddressVisibility(): Int = View.VISIBLE
    override fun getOriginInputAddressVisibility(): Int = View.INVISIBLE
    override fun getDestinationAddressVisibility(): Int = View.VISIBLE
    override fun getDestinationInputAddressVisibility(): Int = View.INVISIBLE


}
