/*
 * A one-method callback whose implementers must handle the null list that the signature allows.
 */
package via.rider.interfaces

import android.location.Address

/**
 * Receives the addresses a geocoder search found; null when the search failed.
 */
interface AddressListListener {
    fun onAddressesReceived(list: ArrayList<Address>?)
}
