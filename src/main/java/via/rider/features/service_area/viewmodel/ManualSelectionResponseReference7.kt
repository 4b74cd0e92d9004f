package via.rider.features.service_area.viewmodel

import via.rider.frontend.entity.location.ManualSelectionWhitelistType
import via.rider.frontend.response.ManualSelectionWhitelistsResponse

/**
 * Forwards both the whitelist type and the response unchanged to the receiver's
 * dispatchWhitelistResponse.
 */
internal class ManualSelectionResponseReference7(val receiver: PolygonsViewModel) : Function2<ManualSelectionWhitelistType, ManualSelectionWhitelistsResponse, Unit>  {
  override fun invoke(type: ManualSelectionWhitelistType, response: ManualSelectionWhitelistsResponse) {
    receiver.dispatchWhitelistResponse(type, response)
  }
}
