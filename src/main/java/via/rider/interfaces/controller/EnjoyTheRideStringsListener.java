/*
 * Callback pair for loading the enjoy-the-ride screen strings. It receives either the strings
 * response or an APIError.
 */
package via.rider.interfaces.controller;

import via.rider.frontend.response.GetEnjoyTheRideScreenStringsResponse;
import via.rider.infra.frontend.error.APIError;

public interface EnjoyTheRideStringsListener {
    void onStringsError(APIError err);

    void onStringsResponse(GetEnjoyTheRideScreenStringsResponse resp);
}
