/*
 * Sends a ProposalBody made of identity, rider id, client info and ride id to the API's
 * getPriceBreakdown call, expecting a PriceBreakdownResponse.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.ProposalBody;
import via.rider.frontend.response.PriceBreakdownResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

public class GetPriceBreakdownRequest extends RiderBaseRequest<PriceBreakdownResponse, ProposalBody> {
    public GetPriceBreakdownRequest(WhoAmI whoAmI, Long riderId, ClientInfo clientInfo, Long rideId,
                                    ResponseListener<PriceBreakdownResponse> responseListener,
                                    ErrorListener errorListener) {
        // ProposalBody takes the four values in this constructor's order. riderId and rideId are
        // both Longs, so the compiler would not catch a swap of their positions.
        super(new ProposalBody(whoAmI, riderId, clientInfo, rideId), responseListener,
                errorListener);
    }

    @NonNull
    @Override
    protected retrofit2.Call<PriceBreakdownResponse> getCall() {
        return getViaApi().getPriceBreakdown(getRequestBody());
    }
}
