package via.rider.frontend.request;

import androidx.annotation.NonNull;

import java.util.List;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.request.body.FeatureToggleRequest;
import via.rider.frontend.response.FeatureTogglesResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Feature toggles request.
 */

public class FeatureTogglesRequest extends RiderBaseRequest<FeatureTogglesResponse, FeatureToggleRequest> {

    /**
     * constructor for feature toggles request
     * @param whoAmI the rider details
     * @param cityId the rider selected City ID
     * @param clientVersion object containing details about client version
     * @param paymentMethodTypes the payment method types
     * @param responseListener a response listener
     * @param errorListener an error listener
     */
    public FeatureTogglesRequest(final WhoAmI whoAmI,
                                 final Long cityId,
                                 final ClientInfo clientVersion,
                                 final List<PaymentMethodType> paymentMethodTypes,
                                 final ResponseListener<FeatureTogglesResponse> responseListener,
                                 final ErrorListener errorListener) {

        // The payment method types go into the body as the list passed in.
        super(new FeatureToggleRequest(whoAmI, cityId, clientVersion, paymentMethodTypes),
                responseListener, errorListener);
        // Starts from a delay of 4, doubles it on each retry, and stops after 7 retries, giving
        // delays of 4, 8, 16 and so on up to 256 in the builder's units. GetAccountRequest uses
        // the same settings.
        setRetryPolicy(RetryPolicy.newBuilder().withInitialDelay(4).withMaxRetries(7).withRetryMultiplier(2).build());
    }

    @NonNull
    @Override
    protected Call<FeatureTogglesResponse> getCall() {
        return getViaApi().featureToggle(getRequestBody());
    }
}
