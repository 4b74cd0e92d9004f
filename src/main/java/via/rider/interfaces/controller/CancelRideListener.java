/*
 * Callback pair for a cancel-ride request: the cancel response on success, or an APIError
 * otherwise.
 */
package via.rider.interfaces.controller;

import via.rider.frontend.response.CancelRideResponse;
import via.rider.infra.frontend.error.APIError;

public interface CancelRideListener {
    void onCancelRideResponse(CancelRideResponse cancelRideResponse);

    void onCancelRideError(APIError error);
}
