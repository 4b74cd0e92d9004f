/*
 * Builds a service-area request on ServiceAreaRequest, supplying a SubServicesRequest body and
 * always attaching a retry policy. It declares no getCall, so the endpoint comes from the parent
 * class.
 */
package via.rider.frontend.request;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.SubServicesRequest;
import via.rider.frontend.response.ServiceAreaResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetServiceAreaRequest extends ServiceAreaRequest {

    public GetServiceAreaRequest(
            final WhoAmI whoAmI, final Long rideId, final ClientInfo clientInfo,
            ResponseListener<ServiceAreaResponse> serviceAreasResponseListener,
            ErrorListener errorListener) {
        super(new SubServicesRequest(whoAmI, clientInfo, rideId), serviceAreasResponseListener, errorListener);

        // Read as a delay of 4 doubled on each retry, the seven retries would wait 4, 8, 16, 32,
        // 64, 128 and 256.
        setRetryPolicy(RetryPolicy.newBuilder()
                .withRetryMultiplier(2)
                .withMaxRetries(7)
                .withInitialDelay(4)
                .build());
    }
}
