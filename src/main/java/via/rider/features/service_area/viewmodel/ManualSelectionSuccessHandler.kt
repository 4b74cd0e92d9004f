/*
 * Adapts a successful whitelist request to a two-argument callback, passing the whitelist type
 * given at construction along with the response body, so a single callback can tell pickup results
 * from dropoff results.
 */
package via.rider.features.service_area.viewmodel

import via.rider.frontend.entity.location.ManualSelectionWhitelistType
import via.rider.frontend.network.NetworkResult
import via.rider.frontend.response.ManualSelectionWhitelistsResponse

internal class ManualSelectionSuccessHandler(
    private val callback: (ManualSelectionWhitelistType, ManualSelectionWhitelistsResponse) -> Unit,
    private val manualSelectionWhitelistType: ManualSelectionWhitelistType,
) : Function1<NetworkResult.Success<ManualSelectionWhitelistsResponse>, Unit> {
    override fun invoke(success: NetworkResult.Success<ManualSelectionWhitelistsResponse>) {
        callback(
            manualSelectionWhitelistType,
            success.response
        )
    }
}
