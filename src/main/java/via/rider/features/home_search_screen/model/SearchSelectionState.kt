/*
 * Holds which suggestion the rider has chosen for pickup and for dropoff as an immutable value.
 * with returns a new copy instead of changing this one, and get and hasSuggestion read the same
 * two fields, so any other address type reads as null and is never stored.
 */
package via.rider.features.home_search_screen.model

import via.rider.model.AddressType

/**
 * The suggestions chosen for the pickup and dropoff fields; null while a field has none.
 */
data class SearchSelectionState(
    val pickup: SearchResultItemUiModel? = null,
    val dropoff: SearchResultItemUiModel? = null,
) {
    fun hasSuggestion(addressType: AddressType): Boolean = get(addressType) != null

    fun get(addressType: AddressType): SearchResultItemUiModel? = when (addressType) {
        AddressType.PICKUP -> pickup
        AddressType.DROPOFF -> dropoff
        else -> null
    }

    /**
     * This state with the [addressType] field set to [suggestion]; other address types leave it
     * as it is.
     */
    fun with(addressType: AddressType, suggestion: SearchResultItemUiModel?): SearchSelectionState =
        when (addressType) {
            AddressType.PICKUP -> copy(pickup = suggestion)
            AddressType.DROPOFF -> copy(dropoff = suggestion)
            else -> this
        }
}
