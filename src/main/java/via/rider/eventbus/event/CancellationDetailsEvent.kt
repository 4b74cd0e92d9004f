/*
 * Event pairing a required CancellationSource with an optional cancellation details response,
 * which is null when omitted.
 */
package via.rider.eventbus.event

import via.rider.analytics.logs.cancellation.CancellationSource
import via.rider.frontend.response.GetCancellationDetailsResponse

class CancellationDetailsEvent(
    val cancellationResponse: GetCancellationDetailsResponse? = null,
    val cancellationSource: CancellationSource,
)
