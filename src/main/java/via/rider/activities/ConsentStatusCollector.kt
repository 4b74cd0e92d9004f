/*
 * Logs the rider consent entries of each account response and refreshes the consent bottom sheet.
 * Only responses with non-null riderConsent arrive here, because listenToConsentTypes filters them
 * first.
 */
package via.rider.activities

import kotlinx.coroutines.flow.FlowCollector
import via.rider.frontend.response.GetAccountResponse

internal class ConsentStatusCollector(
    private val mapActivity: MapActivity
) : FlowCollector<GetAccountResponse?> {
    override suspend fun emit(value: GetAccountResponse?) {
        onConsentResponse(value)
    }

    private suspend fun onConsentResponse(value: GetAccountResponse?) {
        MapActivity.logger.debug("Current consent status: ${value?.riderConsent?.entries}")
        mapActivity.binding.consentManagerBottomSheet.refresh()
    }
}
