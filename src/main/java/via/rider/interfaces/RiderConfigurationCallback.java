/*
 * Callback pair for a rider configuration request, which receives either the configuration
 * response or an APIError.
 */
package via.rider.interfaces;

import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.infra.frontend.error.APIError;

public interface RiderConfigurationCallback {
    void onConfigurationResponse(GetRiderConfigurationResponse response);

    void onConfigurationError(APIError error);
}
