/*
 * Maps each AddressType to a short code and a label.
 */
package via.rider.model

/**
 * How an address type is named in analytics events.
 */
object AddressTypeCodes {

    @JvmStatic
    fun getAddressTypeCode(addressType: AddressType): String = when (addressType) {
        AddressType.PICKUP -> "pu"
        // Both dropoff kinds share one code. The when has no else branch, so a new AddressType
        // fails to compile until it is mapped here.
        AddressType.DROPOFF, AddressType.PRESCHEDULED_DROPOFF -> "do"
        AddressType.FAVORITE -> "fav"
    }

    @JvmStatic
    fun getAddressTypeLabel(addressType: AddressType): String = when (addressType) {
        AddressType.PICKUP -> "pickup"
        AddressType.DROPOFF, AddressType.PRESCHEDULED_DROPOFF -> "dropoff"
        AddressType.FAVORITE -> "favorite"
    }
}
