/*
 * Wraps the proposal cancel. The proposal id goes with the rider's common fields into a
 * ProposalRequest, and getCall builds the cancelRideProposal call from it.
 */
package via.rider.frontend.request;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.request.body.ProposalRequest;
import via.rider.frontend.response.CancelRideProposalResponse;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Cancels a ride proposal that has not become a ride yet.
 */
public class CancelRideProposalRequest extends RiderBaseRequest<CancelRideProposalResponse, ProposalRequest> {

    /**
     * proposalId comes before cityId, and both are Long, so swapping them at a call site compiles
     * and sends the wrong ids.
     */
    public CancelRideProposalRequest(final WhoAmI whoAmI,
                                     final Long proposalId,
                                     final Long cityId,
                                     final ClientInfo clientInfo,
                                     final ResponseListener<CancelRideProposalResponse> responseListener,
                                     final ErrorListener errorListener) {
        super(new ProposalRequest(whoAmI, proposalId, cityId, clientInfo), responseListener, errorListener);
    }

    @NonNull
    @Override
    protected Call<CancelRideProposalResponse> getCall() {
        // Only builds the Retrofit Call; nothing is sent until it is executed or enqueued.
        return getViaApi().cancelRideProposal(getRequestBody());
    }
}
