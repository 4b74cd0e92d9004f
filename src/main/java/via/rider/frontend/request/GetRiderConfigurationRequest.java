/*
 * Sends a SubServicesBody carrying a list of system entity names to the API's
 * getRiderConfigurations call. When the caller asks for it, the request also gets a retry policy
 * with growing delays.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.SubServicesBody;
import via.rider.frontend.response.GetRiderConfigurationResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetRiderConfigurationRequest extends RiderBaseRequest<GetRiderConfigurationResponse, SubServicesBody> {
    public GetRiderConfigurationRequest(
            WhoAmI whoAmI, Long rideId, ClientInfo clientInfo, List<String> systemEntities,
            ResponseListener<GetRiderConfigurationResponse> responseListener,
            ErrorListener errorListener, boolean enableRetry
    ) {
        super(new SubServicesBody(whoAmI, rideId, clientInfo, systemEntities), responseListener,
                errorListener);
        // Java requires the super call to run first, so the policy can only be attached after the
        // body and listeners are in place. When enableRetry is false, nothing is set here.
        if (enableRetry) {
            // If the multiplier scales the delay on each retry, a start of 1 with factor 2 gives
            // waits of 1, 2, 4, 8 and 16 across the five retries.
            setRetryPolicy(RetryPolicy.newBuilder()
                    .withInitialDelay(1)
                    .withMaxRetries(5)
                    .withRetryMultiplier(2)
                    .build());
        }
    }

    @NonNull
    @Override
    protected retrofit2.Call<GetRiderConfigurationResponse> getCall() {
        return getViaApi().getRiderConfigurations(getRequestBody());
    }
}
