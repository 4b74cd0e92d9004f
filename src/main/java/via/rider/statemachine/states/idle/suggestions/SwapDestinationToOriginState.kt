/*
 * Edit-destination state used while swapping addresses: both origin and destination address texts
 * stay visible while both input fields are hidden with View.INVISIBLE, which keeps their layout
 * space.
 */
package via.rider.statemachine.states.idle.suggestions

import android.view.View
import via.rider.statemachine.payload.EditIdleAddressStatePayload
import via.rider.statemachine.states.interfaces.SwapAddressStateInterface

open class SwapDestinationToOriginState : EditDestinationAddressState<EditIdleAddressStatePayload>(),
                                          SwapAddressStateInterface {
    override fun getDestinationAddressVisibility(): Int = View.VISIBLE
    override fun getDestinationInputAddressVisibility(): Int = View.INVISIBLE
    override fun getOriginAddressVisibility(): Int = View.VISIBLE
    override fun getOriginInputAddressVisibility(): Int = View.INVISIBLE


}
