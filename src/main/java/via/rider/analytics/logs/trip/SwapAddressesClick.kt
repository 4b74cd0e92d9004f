/*
 * Records a swap-addresses click under the operational consent type, with the screen name for the
 * source and the address type.
 */
package via.rider.analytics.logs.trip

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.analytics.BaseAnalyticsLog
import via.rider.model.AddressType
import via.rider.model.AddressTypeCodes
import via.rider.model.SearchScreenNames
import via.sdk.consentmanager.ConsentType

@StabilityInferred(parameters = 1)
class SwapAddressesClick(
    addressType: AddressType?,
    source: Int,
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {
    override fun getName(): String = "swap_addresses_click"

    init {
        // This event sends the address type's label rather than its code, and sends N/A when the
        // type is null.
        parameters["adress_type"] = addressType?.let { AddressTypeCodes.getAddressTypeLabel(it) } ?: "N/A"
        parameters["source"] = SearchScreenNames.getScreenName(source)
    }
}
