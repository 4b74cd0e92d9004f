package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.TippingBody;
import via.rider.frontend.response.TippingResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Tipping request.
 */

public class TippingRequest extends RiderBaseRequest<TippingResponse, TippingBody> {

    /**
     * TippingRequest constructor.
     *
     * @param whoAmI           the rider details
     * @param cityId           the rider selected City ID
     * @param clientVersion    object containing details about client version
     * @param responseListener a response listener
     * @param errorListener    an error listener
     */
    public TippingRequest(final WhoAmI whoAmI,
                          final Long cityId,
                          final ClientInfo clientVersion,
                          final Integer rideId, final Integer tippingAmount,
                          final ResponseListener<TippingResponse> responseListener,
                          final ErrorListener errorListener) {
        // The body's argument order puts the ride id before the client info, and its last argument
        // is always null from this request.
        super(new TippingBody(whoAmI, cityId, rideId, clientVersion, tippingAmount, null), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<TippingResponse> getCall() {
        // Sends the body only; the rider's identity goes inside it rather than as a separate
        // token.
        return getViaApi().getTipping(getRequestBody());
    }
}
