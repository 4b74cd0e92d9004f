/*
 * Compares a nullable address type with pickup or dropoff. A null type is neither, so both checks
 * return false for it, and isOrigin is the pickup check written as an extension.
 */
package via.rider.features.home_search_screen.viewmodel

import via.rider.model.AddressType

/**
 * Tells which side of the trip an address type stands for.
 */
object AddressTypeHelper {

    fun isPickup(addressType: AddressType?): Boolean = addressType == AddressType.PICKUP

    fun isDropoff(addressType: AddressType?): Boolean = addressType == AddressType.DROPOFF
}

/**
 * Whether this is the origin (pickup) side.
 */
fun AddressType?.isOrigin(): Boolean = AddressTypeHelper.isPickup(this)
