/*
 * Builds the Request ride event, sent under the operational consent type, from the ride's
 * endpoints and how each one was chosen. Every constructor argument has a default, so callers pass
 * only what they know. Missing values fall back to the text N/A, and the -1 selection defaults go
 * to the label lookups unchanged.
 */
package via.rider.analytics.logs.trip

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.account.data_manager.AccountManager
import via.rider.analytics.BaseAnalyticsLog
import via.rider.frontend.entity.location.ViaLatLng
import via.rider.managers.PlusOneTypeManager
import via.rider.model.AddressTypeLabels
import via.rider.model.LocationSourceNames
import via.rider.model.SuggestionTypeMapper
import via.sdk.consentmanager.ConsentType

@StabilityInferred(parameters = 1)
class RequestRide(
    isFromDeeplink: Boolean = false,
    passengers: Int? = null,
    viaOriginLatLng: ViaLatLng? = null,
    pickupSelectionOption: Int = -1,
    pickupSelectionType: Int = -1,
    pickupFavoriteType: Int = -1,
    viaDestinationLatLng: ViaLatLng? = null,
    dropOffSelectionOption: Int = -1,
    dropOffSelectionType: Int = -1,
    dropOffFavoriteType: Int = -1
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {

    override fun getName() = "Request ride"

    init {
        // The Boolean is mapped to capitalised True or False rather than to the lowercase text
        // that Kotlin's toString would produce.
        val isGeneratedByDeeplinkString = when (isFromDeeplink) {
            true -> "True"
            false -> "False"
        }
        parameters["is_generated_by_deeplink"] = isGeneratedByDeeplinkString

        // An explicit count is used first. Otherwise the current value from the PlusOneTypeManager
        // singleton is read, and N/A is used when both are null. For example, passengers = 2 gives
        // "2" whatever the manager holds.
        val passengerCount = passengers?.toString()
            ?: PlusOneTypeManager.getInstance().passengerCount.value?.toString()
            ?: "N/A"

        // The account snapshot is read at construction time. A null anywhere in the chain down to
        // balanceRideCredit gives N/A.
        val account = AccountManager.get().data.value

        val creditRemaining =
            account?.riderAccount?.accountBalance?.balanceRideCredit?.toString()
                ?: "N/A"

        parameters["n_passengers"] = passengerCount
        parameters["credit_remaining"] = creditRemaining
        parameters["origin_lat"] = viaOriginLatLng?.lat?.toString() ?: "N/A"
        parameters["origin_long"] = viaOriginLatLng?.lng?.toString() ?: "N/A"
        parameters["pickup_selection_option"] = LocationSourceNames.getSourceName(pickupSelectionOption)
        parameters["pickup_selection_type"] = SuggestionTypeMapper.getSourceLabel(pickupSelectionType)
        parameters["pickup_favorites_type"] = AddressTypeLabels.getLabel(pickupFavoriteType)
        parameters["destination_lat"] = viaDestinationLatLng?.lat?.toString() ?: "N/A"
        parameters["destination_long"] = viaDestinationLatLng?.lng?.toString() ?: "N/A"
        parameters["dropoff_selection_option"] = LocationSourceNames.getSourceName(dropOffSelectionOption)
        parameters["dropoff_selection_type"] = SuggestionTypeMapper.getSourceLabel(dropOffSelectionType)
        parameters["dropoff_favorites_type"] =  AddressTypeLabels.getLabel(dropOffFavoriteType)
    }
}
