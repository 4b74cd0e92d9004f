/*
 * Sends an AutoRenewRequest body with an activate flag to the API's setAutoRenewSubscription call,
 * expecting a SetAutoRenewResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.AutoRenewRequest;
import via.rider.frontend.response.SetAutoRenewResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class SetAutoRenewSubscriptionRequest extends RiderBaseRequest<SetAutoRenewResponse, AutoRenewRequest> {
    public SetAutoRenewSubscriptionRequest(WhoAmI whoAmI, Boolean activate, Long riderId, ClientInfo clientInfo,
                                           ResponseListener<SetAutoRenewResponse> responseListener,
                                           ErrorListener errorListener) {
        // The body takes clientInfo second and activate third, while this constructor takes
        // activate second and clientInfo fourth. activate is a boxed Boolean, so null passes
        // through unchanged.
        super(new AutoRenewRequest(whoAmI, clientInfo, activate, riderId), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<SetAutoRenewResponse> getCall() {
        return getViaApi().setAutoRenewSubscription(getRequestBody());
    }
}
