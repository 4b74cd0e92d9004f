/*
 * Bridges the listener-based address lookup into a coroutine by resuming the waiting continuation
 * with the addresses received.
 */
package via.rider.viewmodel

import android.location.Address
import kotlinx.coroutines.CancellableContinuation
import via.rider.interfaces.AddressListListener
import kotlin.coroutines.resume

class AddressListCallback(
        private val continuation: CancellableContinuation<java.util.ArrayList<Address>>): AddressListListener {

    override fun onAddressesReceived(list: ArrayList<Address>?) {
        // A null list resumes with an empty list, so the suspended caller gets a non-null result.
        continuation.resume(list ?: ArrayList())
    }

}
