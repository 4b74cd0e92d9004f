/*
 * Sends a SubscriptionEventsRequest body to the API's getPaymentHistory call and expects a
 * RideHistoryPaymentResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.SubscriptionEventsRequest;
import via.rider.frontend.response.RideHistoryPaymentResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPaymentHistoryRequest extends RiderBaseRequest<RideHistoryPaymentResponse, SubscriptionEventsRequest> {

    public GetPaymentHistoryRequest(WhoAmI whoAmI, double lastKnownAmount, int requiredSize, Long riderId,
                                    ClientInfo clientInfo, ResponseListener<RideHistoryPaymentResponse> responseListener,
                                    ErrorListener errorListener) {
        // The body's order differs from the constructor's: clientInfo moves to second place, ahead
        // of lastKnownAmount, requiredSize and riderId, so the two lists must be kept in step by
        // hand. lastKnownAmount is a primitive double and requiredSize a primitive int, so neither
        // can be null.
        super(new SubscriptionEventsRequest(whoAmI, clientInfo, lastKnownAmount, requiredSize, riderId),
                responseListener, errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<RideHistoryPaymentResponse> getCall() {
        return getViaApi().getPaymentHistory(getRequestBody());
    }
}
