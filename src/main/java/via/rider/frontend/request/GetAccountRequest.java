package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.SubServiceInfoBody;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.frontend.RetryPolicy;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * GetAccount request.
 */

public class GetAccountRequest extends RiderBaseRequest<GetAccountResponse, SubServiceInfoBody> {

    /**
     * GetAccountRequest constructor.
     *  @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientVersion    object containing details about client version
     * @param addRetryPolicy   whether to set a retry policy on the request
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public GetAccountRequest(final WhoAmI whoAmI,
                             final Long cityId,
                             final ClientInfo clientVersion,
                             final boolean addRetryPolicy,
                             final ResponseListener<GetAccountResponse> responseListener,
                             final ErrorListener errorListener) {

        // The last body argument is always true from this request.
        super(new SubServiceInfoBody(whoAmI, cityId, clientVersion, true), responseListener,
                errorListener);
        // With no retry policy set, the base request's default behavior applies.
        if (addRetryPolicy) {
            // Delays of 4, 8, 16 and so on for up to 7 retries, the same settings as the feature
            // toggles request.
            setRetryPolicy(RetryPolicy.newBuilder().withInitialDelay(4).withMaxRetries(7).withRetryMultiplier(2).build());
        }
    }

    @NonNull
    @Override
    protected Call<GetAccountResponse> getCall() {
        // Sends the body only, with no separate token.
        return getViaApi().getAccount(getRequestBody());
    }

}
