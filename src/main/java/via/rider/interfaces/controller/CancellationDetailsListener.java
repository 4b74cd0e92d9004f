/*
 * Callback pair for fetching cancellation details: the details response when it arrives, or the
 * APIError if the request fails.
 */
package via.rider.interfaces.controller;

import via.rider.frontend.response.GetCancellationDetailsResponse;
import via.rider.infra.frontend.error.APIError;

public interface CancellationDetailsListener {
    void onCancellationDetailsResponse(GetCancellationDetailsResponse cancellationDetailsResponse);

    void onCancellationDetailsError(APIError error);
}
