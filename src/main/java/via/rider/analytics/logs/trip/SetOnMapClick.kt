/*
 * Records a set-on-map click under the operational consent type, with the address type's code and
 * the screen name for the source.
 */
package via.rider.analytics.logs.trip

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.analytics.BaseAnalyticsLog
import via.rider.model.AddressType
import via.rider.model.AddressTypeCodes
import via.rider.model.SearchScreenNames
import via.sdk.consentmanager.ConsentType

@StabilityInferred(parameters = 1)
class SetOnMapClick(
    addressType: AddressType?,
    source: Int,
) : BaseAnalyticsLog(
    setOf(ConsentType.OPERATIONAL),
) {
    override fun getName(): String = "set_on_map_click"

    init {
        // A null address type is sent as "none" rather than left out.
        parameters["adress_type"] = addressType?.let { AddressTypeCodes.getAddressTypeCode(it) } ?: "none"

        parameters["source"] = SearchScreenNames.getScreenName(source)
    }
}
